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

import java.util.UUID;
import java.util.concurrent.atomic.AtomicMarkableReference;

/**
 * packsLoader builds the pack manager and reports its stats. refreshLoader recounts on the manager
 * that is already loaded.
 */
@SuppressLint("RestrictedApi")
public final class StickerPacksViewModel extends androidx.lifecycle.AndroidViewModel {
  public final androidx.lifecycle.ComputableLiveData<StickerPackManager> packsLoader = new androidx.lifecycle.ComputableLiveData<StickerPackManager>() {
    @Override
    public final StickerPackManager a() {
      StickerPackManager stickerPackManager = new StickerPackManager(StickerPacksViewModel.this.c);
      int whitelistedPacks = 0;
      int totalStickers = 0;
      for (StickerPack stickerPack : stickerPackManager.packs) {
        // checkAppsInstalled must run before appsInstalled is read.
        stickerPack.checkAppsInstalled(StickerPacksViewModel.this.c);
        if(stickerPack.appsInstalled){
          ++whitelistedPacks;
        }
        totalStickers += stickerPack.getStickerCount();
      }
      r7.e_2.a().d("packs", stickerPackManager.packs.size());
      r7.e_2.a().d("whitelisted", whitelistedPacks);
      r7.e_2.a().d("stickers", totalStickers);
      // Only the first five packs get per-pack keys, pack0 to pack4. With fewer packs, fewer keys
      // are set.
      for (int i = 0, n = Math.min(5, stickerPackManager.packs.size()); i < n; i++){
        r7.e_2.a().d("pack" + i, stickerPackManager.packs.get(i).getStickerCount());
      }
      r7.e_2 crashlytics = r7.e_2.a();
      boolean premium = PremiumChecker.isPremium(StickerPacksViewModel.this.c);
      crashlytics.a.d("premium", Boolean.toString(premium));
      int maxPackStickers = 0;
      for (StickerPack pack : stickerPackManager.packs){
        if(maxPackStickers < pack.getStickerCount()){
          maxPackStickers = pack.getStickerCount();
        }
      }
      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c).getFirebaseInstanceId();
      Bundle params = new Bundle();
      params.putInt("packs_count", stickerPackManager.packs.size());
      params.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(stickerPackManager.packs.size()));
      params.putInt("whitelisted_count", whitelistedPacks);
      params.putString("whitelisted_count_group", StickerCountLabels.formatSmallCountRange(whitelistedPacks));
      params.putInt("stickers_count", totalStickers);
      params.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(totalStickers));
      params.putInt("max_pack_stickers_count", maxPackStickers);
      params.putString("max_pack_stickers_count_GROUP", StickerCountLabels.formatLargeCountRange(maxPackStickers));
      params.putString("premium", PremiumChecker.isPremium(StickerPacksViewModel.this.c) ? "yes" : "no");
      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c)
              .a("stickers_loaded", params);

      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c).b("packs_count_prop", Integer.toString(stickerPackManager.packs.size()));
      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c).b("whitelisted_count_prop", Integer.toString(whitelistedPacks));
      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c).b("stickers_count_prop", Integer.toString(totalStickers));
      FirebaseAnalytics.getInstance(StickerPacksViewModel.this.c).b("max_pack_stickers_prop", Integer.toString(maxPackStickers));
      // The id is created once and stored under "user" in "prefs", then reused. An empty stored
      // value counts as missing.
      SharedPreferences preferences = StickerPacksViewModel.this.c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
      String id = preferences.getString("user", "");
      if(TextUtils.isEmpty(id)) {
        id = UUID.randomUUID().toString();
        preferences.edit().putString("user", id).apply();
      }
      // Sets the crash reporting user id, scheduling a write only when it changed
      w7.k_2 userMetadata = r7.e_2.a().a.f.d;
      String sanitizedId = w7.b_2.a(id, 1024);
      AtomicMarkableReference<String> userIdRef = userMetadata.f;
      boolean changed = false;
      // The compare and the set share one lock on userIdRef, so concurrent loads cannot interleave
      // between them. null equals only null.
      synchronized (userIdRef) {
        String current = userIdRef.getReference();
        if (sanitizedId == null ? current != null : !sanitizedId.equals(current)) {
          userIdRef.set(sanitizedId, true);
          changed = true;
        }
      }
      if (changed) {
        // The write is scheduled outside the lock.
        userMetadata.b.b(new w7.i_2(userMetadata, 0));
      }
      common.Utils.log("StickerPacksViewModel", "loaded " + stickerPackManager.packs.size() + " sticker packs, " + whitelistedPacks + " whitelisted; "
      + totalStickers + " stickers total; config free limit:" + RemoteSettings.getInstance().getFreeLimit() + "; premium:" + PremiumChecker.isPremium(StickerPacksViewModel.this.c));
      return stickerPackManager;
    }
  };

  public final androidx.lifecycle.ComputableLiveData<Boolean> refreshLoader = new androidx.lifecycle.ComputableLiveData<Boolean>() {
    @Override
    public final Boolean a() {
      // Before the first load finishes there is no manager, so nothing is recounted; true is
      // returned either way.
      StickerPackManager stickerPackManager = packsLoader.b.d();
      if(stickerPackManager != null){
        int whitelistedPacks = 0;
        int totalStickers = 0;
        for (StickerPack stickerPack : stickerPackManager.packs) {
          // Installed apps are re-checked on every refresh because they can change between loads.
          stickerPack.checkAppsInstalled(StickerPacksViewModel.this.c);
          if(stickerPack.appsInstalled){
            ++whitelistedPacks;
          }
          totalStickers += stickerPack.getStickerCount();
        }
        r7.e_2.a().d("packs", stickerPackManager.packs.size());
        r7.e_2.a().d("whitelisted", whitelistedPacks);
        r7.e_2.a().d("stickers", totalStickers);
        common.Utils.log("StickerPacksViewModel", "refresh " + stickerPackManager.packs.size() + " sticker packs, " + whitelistedPacks + " whitelisted; "
                + totalStickers + " stickers total");
      }
      return true;
    }
  };

  public StickerPacksViewModel(Application application) {
    super(application);
  }

  public final void reloadPacks(){
    packsLoader.b();
  }
}
