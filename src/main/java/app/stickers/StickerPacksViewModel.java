/*
 * Loads the sticker packs for the packs screen and reports their statistics. packsLoader builds a
 * fresh StickerPackManager each time it computes and checks for each pack whether the apps are
 * installed. It also sets crash-report keys, logs a stickers_loaded analytics event with user
 * properties and assigns a persistent random user id. refreshLoader repeats only the installed-app
 * check on the manager that packsLoader already holds. reloadPacks forces packsLoader to compute
 * again.
 */
package app.stickers;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.briralor.wavideostickers.StickerCountLabels;
import com.briralor.wavideostickers.StickerPackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicMarkableReference;

@SuppressLint("RestrictedApi")
public final class StickerPacksViewModel extends androidx.lifecycle.AndroidViewModel {
  /**
   * compute runs on a background executor when the live data becomes active and again after each
   * invalidate, and the returned manager becomes the live data's value.
   */
  public final androidx.lifecycle.ComputableLiveData<StickerPackManager> packsLoader = new androidx.lifecycle.ComputableLiveData<StickerPackManager>() {
    @Override
    public final StickerPackManager compute() {
      StickerPackManager stickerPackManager = new StickerPackManager(getApplication());
      int whitelistedPacks = 0;
      int totalStickers = 0;
      // checkAppsInstalled must run before appsInstalled is read, since that flag is what the
      // whitelisted count relies on.
      for (StickerPack stickerPack : stickerPackManager.packs) {
        stickerPack.checkAppsInstalled(getApplication());
        if(stickerPack.appsInstalled){
          ++whitelistedPacks;
        }
        totalStickers += stickerPack.getStickerCount();
      }
      FirebaseCrashlytics.getInstance().setCustomKey("packs", stickerPackManager.packs.size());
      FirebaseCrashlytics.getInstance().setCustomKey("whitelisted", whitelistedPacks);
      FirebaseCrashlytics.getInstance().setCustomKey("stickers", totalStickers);
      // Per-pack keys cover at most the first five packs: with three packs only pack0 to pack2 are
      // set, each holding that pack's sticker count.
      for (int i = 0, n = Math.min(5, stickerPackManager.packs.size()); i < n; i++){
        FirebaseCrashlytics.getInstance().setCustomKey("pack" + i, stickerPackManager.packs.get(i).getStickerCount());
      }
      FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
      boolean premium = PremiumStatus.isPremium(getApplication());
      crashlytics.setCustomKey("premium", Boolean.toString(premium));
      // Stays 0 when there are no packs.
      int maxPackStickers = 0;
      for (StickerPack pack : stickerPackManager.packs){
        if(maxPackStickers < pack.getStickerCount()){
          maxPackStickers = pack.getStickerCount();
        }
      }
      FirebaseAnalytics.getInstance(getApplication()).getFirebaseInstanceId();
      Bundle params = new Bundle();
      params.putInt("packs_count", stickerPackManager.packs.size());
      params.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(stickerPackManager.packs.size()));
      params.putInt("whitelisted_count", whitelistedPacks);
      params.putString("whitelisted_count_group", StickerCountLabels.formatSmallCountRange(whitelistedPacks));
      params.putInt("stickers_count", totalStickers);
      params.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(totalStickers));
      params.putInt("max_pack_stickers_count", maxPackStickers);
      params.putString("max_pack_stickers_count_GROUP", StickerCountLabels.formatLargeCountRange(maxPackStickers));
      params.putString("premium", PremiumStatus.isPremium(getApplication()) ? "yes" : "no");
      FirebaseAnalytics.getInstance(getApplication())
              .logEvent("stickers_loaded", params);

      FirebaseAnalytics.getInstance(getApplication()).setUserProperty("packs_count_prop", Integer.toString(stickerPackManager.packs.size()));
      FirebaseAnalytics.getInstance(getApplication()).setUserProperty("whitelisted_count_prop", Integer.toString(whitelistedPacks));
      FirebaseAnalytics.getInstance(getApplication()).setUserProperty("stickers_count_prop", Integer.toString(totalStickers));
      FirebaseAnalytics.getInstance(getApplication()).setUserProperty("max_pack_stickers_prop", Integer.toString(maxPackStickers));
      SharedPreferences preferences = getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
      // An empty stored id, including a first run with no value saved, gets a new random UUID that
      // is saved with apply, so later loads reuse the same id.
      String id = preferences.getString("user", "");
      if(TextUtils.isEmpty(id)) {
        id = UUID.randomUUID().toString();
        preferences.edit().putString("user", id).apply();
      }
      // Sets the crash reporting user id, scheduling a write only when it changed
      FirebaseCrashlytics.getInstance().setUserId(id);
      // The free pack limit comes from the PackLimits singleton and appears only in this log line.
      common.Utils.log("StickerPacksViewModel", "loaded " + stickerPackManager.packs.size() + " sticker packs, " + whitelistedPacks + " whitelisted; "
      + totalStickers + " stickers total; config free limit:" + PackLimits.getInstance().getFreePackLimit() + "; premium:" + PremiumStatus.isPremium(getApplication()));
      return stickerPackManager;
    }
  };

  /**
   * Computes when first activated and after each invalidate, always yielding true; the value
   * carries nothing beyond the fact that a refresh ran.
   */
  public final androidx.lifecycle.ComputableLiveData<Boolean> refreshLoader = new androidx.lifecycle.ComputableLiveData<Boolean>() {
    @Override
    public final Boolean compute() {
      // Before packsLoader has published a manager this is null, and the refresh does nothing
      // beyond returning true.
      StickerPackManager stickerPackManager = packsLoader.getLiveData().getValue();
      if(stickerPackManager != null){
        int whitelistedPacks = 0;
        int totalStickers = 0;
        for (StickerPack stickerPack : stickerPackManager.packs) {
          // Installed-app flags are updated in place on the pack objects packsLoader already
          // published, so holders of that manager see the new flags without packsLoader emitting
          // again.
          stickerPack.checkAppsInstalled(getApplication());
          if(stickerPack.appsInstalled){
            ++whitelistedPacks;
          }
          totalStickers += stickerPack.getStickerCount();
        }
        FirebaseCrashlytics.getInstance().setCustomKey("packs", stickerPackManager.packs.size());
        FirebaseCrashlytics.getInstance().setCustomKey("whitelisted", whitelistedPacks);
        FirebaseCrashlytics.getInstance().setCustomKey("stickers", totalStickers);
        common.Utils.log("StickerPacksViewModel", "refresh " + stickerPackManager.packs.size() + " sticker packs, " + whitelistedPacks + " whitelisted; "
                + totalStickers + " stickers total");
      }
      return true;
    }
  };

  public StickerPacksViewModel(Application application) {
    super(application);
  }

  /**
   * Marks packsLoader invalid so it computes again, replacing the previous manager with a newly
   * constructed one and reporting the load statistics anew.
   */
  public final void reloadPacks(){
    packsLoader.invalidate();
  }
}
