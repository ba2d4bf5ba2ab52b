/*
 * Lists the locally stored sticker packs and is the entry point for importing, creating, backing
 * up and exporting them. In onCreate, the view model's two loaders and StickerPackManager.changed
 * feed the RecyclerView adapter, and the premium status and billing state drive the premium
 * banner. onStart checks the installed messaging apps' versions into installState, which each
 * bound row then reads to decide whether its add button shows. Incoming VIEW and SEND intents go
 * to handleIntent, and every external screen is opened through an ActivityResultLauncher
 * registered as a field. addToWhatsApp leaves pendingExportFile set so that a later error dialog
 * result can export that same pack.
 */
package com.briralor.wavideostickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.stickers.BackupHandler;
import app.stickers.BeginCheckoutClickListener;
import app.stickers.CallbackAdapter;
import app.stickers.CallbackAdapter2;
import app.stickers.DispatchingCallback;
import app.stickers.ForwardingCallback;
import app.stickers.ImportStickerPackTask;
import app.stickers.ObserverDispatcher;
import app.stickers.OpenPackClickListener;
import app.stickers.OpenWhatsAppClickListener;
import app.stickers.PacksActivityHandler;
import app.stickers.PackClickListener;
import app.stickers.PremiumManager;
import app.stickers.RemoteConfigHolder;
import app.stickers.StickerClickListener;
import app.stickers.StickerPack;
import app.stickers.StickerPacksPickListener;
import app.stickers.StickerPacksResultListener;
import app.stickers.StickerPacksViewModel;
import app.stickers.StickerUtils;
import app.stickers.WhatsAppChecker;

import java.io.File;
import java.util.UUID;

public class StickerPacksActivity extends AppCompatActivity implements PackSelectDialog.PackSelectListener, ErrorDialogFragment.ResultListener {

  public StickerPacksViewModel viewModel;
  /**
   * Set by addToWhatsApp and read by onResult, so it always names the most recently exported pack,
   * or null if none was exported yet.
   */
  public File pendingExportFile;
  public StickerPackAdapter adapter;
  /**
   * Computed in onStart as 0 (usable), 1 (too old) or 2 (not installed); every row binding reads
   * it to decide the add button's visibility.
   */
  public int installState;
  public PremiumManager packStore;
  public View premiumHolderView;
  public View progressView;
  public View emptyView;

  public TextView versionInfoView;
  /**
   * Launchers are created in field initializers because registerForActivityResult must run before
   * the activity reaches STARTED; registering later, for example in a click handler, throws.
   */
  public final ActivityResultLauncher<Intent> mediaPickerLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new PacksActivityHandler(this)
  );
  public final ActivityResultLauncher<Intent> createStickerLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new StickerPacksPickListener(this, 0)
  );
  public final ActivityResultLauncher<Intent> addToWhatsAppLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new StickerPacksResultListener(this, 0)
  );
  public final ActivityResultLauncher<Intent> createBackupLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new BackupHandler(this));
  public final ActivityResultLauncher<Intent> restoreBackupLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new CallbackAdapter(this, 4));

  public static final int DEFAULT_FLAG = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Utils.log("StickerPacksActivity", "onCreate");

    setContentView(R.layout.activity_sticker_packs);

    // The listener objects take the activity plus an integer, so one class can serve several
    // callbacks here; their behaviour lives in their own classes.
    findViewById(R.id.add).setOnClickListener(new StickerClickListener(this, 1));

    versionInfoView = findViewById(R.id.version_info);
    versionInfoView.setOnClickListener(new OpenWhatsAppClickListener(this));

    progressView = findViewById(R.id.progress);
    emptyView = findViewById(android.R.id.empty);

    adapter = new StickerPackAdapter();

    final RecyclerView recyclerView = findViewById(android.R.id.list);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
    recyclerView.setAdapter(adapter);

    viewModel = new ViewModelProvider(this).get(StickerPacksViewModel.class);

    // Both loaders are observed with this activity as lifecycle owner, so updates stop after
    // onDestroy and resume with the latest value after a recreation.
    viewModel.packsLoader.getLiveData().observe(this, new StickerPacksPickListener(this, 1));
    viewModel.refreshLoader.getLiveData().observe(this, new StickerPacksResultListener(this, 1));
    StickerPackManager.changed.observe(this, new BackupHandler(this));

    // The launching intent is handled only on a fresh start that is not a relaunch from recents;
    // otherwise a rotation or a return from history would import or create the same content again.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      if (savedInstanceState == null) {
        handleIntent(getIntent());
      }
    }

    findViewById(R.id.premium).setOnClickListener(new BeginCheckoutClickListener(this));

    premiumHolderView = findViewById(R.id.premium_holder);

    packStore = PremiumManager.getInstance(getApplication());
    packStore.premiumStatus().observe(this, new CallbackAdapter2(this, 2));
    // Wraps the billing source's state so the activity observes a LiveData it owns, while
    // ForwardingCallback copies each billing state value into it.
    MediatorLiveData premiumConfig = new MediatorLiveData<>();
    premiumConfig.addSource(packStore.billingSource.state, new ForwardingCallback(premiumConfig, 0));
    premiumConfig.observe(this, new PacksActivityHandler(this));
    // The billing source is added as a lifecycle observer, so it follows this activity's start,
    // stop and destroy events.
    getLifecycle().addObserver(packStore.billingSource);

    // Fetch remote config values, honouring the configured minimum fetch interval
    FirebaseRemoteConfig remoteConfig = RemoteConfigHolder.getInstance().remoteConfig;
    remoteConfig.fetchAndActivate();
  }

  /**
   * Only two shapes are acted on: ACTION_VIEW with a data URI starts an import task whose result
   * is observed here, and ACTION_SEND passes the shared stream URI on to the sticker creator. Any
   * other intent is ignored.
   */
  public final void handleIntent(Intent intent) {
    Uri uri = intent.getData();

    // A VIEW intent without data falls through to the SEND check and is then dropped.
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
      ImportStickerPackTask task = new ImportStickerPackTask(getApplication(), uri);
      task.result.observe(this, new ObserverDispatcher(this, task, 1));
      task.execute();
    } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
      createStickerLauncher.launch(
          new Intent(this, StickerCreateActivity.class)
              .setData(intent.getParcelableExtra(Intent.EXTRA_STREAM))
      );
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Utils.log("StickerPacksActivity", "onActivityResult request:" + requestCode + ", result:" + resultCode);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    Utils.log("StickerPacksActivity", "onDestroy");
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Utils.log("StickerPacksActivity", "onNewIntent");
    // Unlike onCreate, a new intent delivered to an existing instance is always handled, whatever
    // its flags.
    handleIntent(intent);
  }

  @Override
  public final void onPause() {
    super.onPause();
    Utils.log("StickerPacksActivity", "onPause");
  }

  @Override
  public final void onResume() {
    super.onResume();
    Utils.log("StickerPacksActivity", "onResume");
  }

  @Override
  public final void onStart() {
    super.onStart();

    Utils.log("StickerPacksActivity", "onStart");

    WhatsAppChecker.WhatsAppVersion version = WhatsAppChecker.getVersion(this, "com.whatsapp");

    // WhatsApp needs at least version 2.18.329
    int result1;
    // Each app is classified as 2 when getVersion returns null, otherwise 0 or 1 by comparing
    // major, then minor, then patch against the minimum. For example, 2.18.300 gives compare -1
    // and so 1, while 2.19.0 gives 1 at the minor step and so 0.
    if (version == null)
      result1 = 2;
    else {
      int compare;
      if (version.major < 2)
        compare = -1;
      else if (version.major > 2)
        compare = 1;
      else if (version.minor < 18)
        compare = -1;
      else if (version.minor > 18)
        compare = 1;
      else
        compare = Integer.compare(version.patch, 329);
      result1 = compare >= 0 ? 0 : 1;
    }

    WhatsAppChecker.WhatsAppVersion versionBusiness = WhatsAppChecker.getVersion(this, "com.whatsapp.w4b");

    // WhatsApp Business needs at least version 2.18.114
    int result2;
    if (versionBusiness == null)
      result2 = 2;
    else {
      int compare;
      if (versionBusiness.major < 2)
        compare = -1;
      else if (versionBusiness.major > 2)
        compare = 1;
      else if (versionBusiness.minor < 18)
        compare = -1;
      else if (versionBusiness.minor > 18)
        compare = 1;
      else
        compare = Integer.compare(versionBusiness.patch, 114);
      result2 = compare >= 0 ? 0 : 1;
    }

    // Taking the minimum means the best of the two apps wins: if either app meets its minimum the
    // state is 0, an old install next to a missing one gives 1, and only two missing apps give 2.
    installState = Math.min(result1, result2);

    // No default branch is needed, since result1 and result2 can only be 0, 1 or 2.
    switch (installState) {
      case 0:
        versionInfoView.setVisibility(View.GONE);
        break;
      case 1:
        versionInfoView.setText(Html.fromHtml(getString(R.string.old_version)));
        versionInfoView.setVisibility(View.VISIBLE);
        break;
      case 2:
        versionInfoView.setText(Html.fromHtml(getString(R.string.not_installed)));
        versionInfoView.setVisibility(View.VISIBLE);
        break;
    }

    // This runs on every start, after installState is set, so the refresh observer and the rows it
    // causes to rebind see the current install state after the user returns from installing or
    // updating.
    viewModel.refreshLoader.invalidate();
  }

  @Override
  public final void onStop() {
    super.onStop();
    Utils.log("StickerPacksActivity", "onStop");
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.sticker_packs, menu);
    // Returning true makes the inflated menu appear.
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.create_backup:
        // The system document picker lets the user choose where the zip goes; the chosen URI is
        // delivered to BackupHandler through createBackupLauncher.
        Intent create =
            new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_TITLE, "Video stickers backup.zip");
        createBackupLauncher.launch(create);
        return true;
      case R.id.restore_backup:
        Intent open =
            new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip");
        restoreBackupLauncher.launch(open);
        return true;
    }

    // Unhandled items, including the home button, fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Hides the banner when show is false or the list is empty. Otherwise it slides the banner up
   * from one full banner height below over 200 ms. The visibility check keeps repeated calls from
   * restarting the animation.
   */
  public final void setPremiumHolderVisible(final boolean show) {
    if (!show || adapter.getItemCount() <= 0) {
      premiumHolderView.setVisibility(View.GONE);
    } else if (premiumHolderView.getVisibility() != View.VISIBLE) {
      final Animation animation = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
          Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f
      );
      animation.setDuration(200L);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());

      premiumHolderView.setVisibility(View.VISIBLE);
      premiumHolderView.startAnimation(animation);
    }
  }

  @Override
  public final void onPackSelected(final File directory, String sticker) {
    final Bundle bundle = new Bundle();
    bundle.putString("sticker_add_destination", directory == null ? "new_pack" : "existing_pack");
    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("sticker_added", bundle);

    File destination = directory;

    if (destination == null) {

      destination = StickerPackManager.newPackDirectory(this);
      // If the new directory cannot be created, the sticker is left at its original path and
      // nothing opens.
      if (!destination.mkdirs()) {
        Utils.showToast(this, R.string.error_adding_sticker, Toast.LENGTH_LONG);
        return;
      }
    }

    // A random UUID name keeps stickers added to the same pack from overwriting each other; the
    // source file is moved, not copied.
    File stickerFile = new File(destination, UUID.randomUUID().toString() + ".webp");
    new File(sticker).renameTo(stickerFile);
    Utils.log("StickerPacksActivity", "new sticker " + stickerFile.getAbsolutePath());

    // Notifying after the move means the observer on StickerPackManager.changed sees the new
    // sticker in place.
    StickerPackManager.notifyChanged();

    Intent intent = new Intent(this, StickerPackActivity.class);

    intent.putExtra("folder", destination.getAbsolutePath());
    // Tells the pack screen whether the pack was just created, using the same null test as the
    // analytics event.
    intent.putExtra("new_pack", directory == null);
    startActivity(intent);
  }

  /**
   * Acts only on the error report confirmation. It exports the pack remembered by addToWhatsApp
   * together with the dialog's text, and does nothing when no pack was exported yet in this
   * instance.
   */
  @Override
  public final void onResult(int message, String data) {
    if (message == R.string.send_error_report_confirmation) {
      Utils.log("StickerPacksActivity", "onSendErrorReport");
      if (pendingExportFile != null)
        StickerUtils.exportStickerPack(this, pendingExportFile, data);
    }
  }


  /**
   * Remembers the pack before launching, so a later error report can refer to it. It sends the
   * messaging app's enable-sticker-pack action through a chooser and shows a toast if no activity
   * can take the intent.
   */
  public final void addToWhatsApp(StickerPack pack) {
    pendingExportFile = pack.directory;

    Intent intent = new Intent();
    intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
    intent.putExtra("sticker_pack_id", pack.getIdentifier());
    intent.putExtra("sticker_pack_authority", "com.example.wavideostickers.provider");
    intent.putExtra("sticker_pack_name", pack.getDisplayName(this));

    try {
      addToWhatsAppLauncher.launch(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)));
    } catch (ActivityNotFoundException e) {
      Utils.showToast(this, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
    }
  }

  /**
   * Binds rows by position straight into the manager's pack list; getItemCount returns 0 until
   * setPacks has supplied a manager.
   */
  public final class StickerPackAdapter extends RecyclerView.Adapter  {

    public StickerPackManager packs;

    /**
     * Rebinds every row, then re-evaluates the banner, because the banner depends on the item
     * count. Boolean.TRUE.equals treats an unknown (null) premium status as not premium.
     */
    public final void setPacks(StickerPackManager packs) {
      this.packs = packs;
      Utils.log("StickerPacksActivity", "yyy set " + packs.getPackCount());
      notifyDataSetChanged();

      setPremiumHolderVisible(Boolean.TRUE.equals(packStore.premiumStatus().getValue()));
    }

    @Override
    public final int getItemCount() {
      return packs == null ? 0 : packs.getPackCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.sticker_pack_list_item, viewGroup, false);
      return new StickerPackViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      // onBindViewHolder reads packs.packs directly, so it relies on setPacks having run, which
      // getItemCount enforces by reporting 0 before then.
      Utils.log("StickerPacksActivity", "yyy bind " + position + " " + packs.packs.get(position).getDisplayName(getApplicationContext()));
      StickerPackViewHolder stickerPackViewHolder = (StickerPackViewHolder) holder;

      final StickerPack pack = packs.packs.get(position);

      stickerPackViewHolder.bindData(pack);
    }
  }

  /**
   * Each holder is reused across packs, so bindData must reset every view it touches, including
   * click listeners and visibility.
   */
  public final class StickerPackViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView infoView;
    public final LinearLayout iconsContainer;
    public final View addButton;
    public final View addedLabel;

    public StickerPackViewHolder(View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.title);
      infoView = itemView.findViewById(R.id.info);
      addButton = itemView.findViewById(R.id.add);
      addedLabel = itemView.findViewById(R.id.added);
      iconsContainer = itemView.findViewById(R.id.icons);

      // Exactly four preview slots are created once per holder; bindData only shows or hides them,
      // so a pack never shows more than four previews.
      for (int i = 0; i < 4; i++) {
        ImageView view = new ImageView(iconsContainer.getContext());

        int width = view.getResources().getDimensionPixelSize(R.dimen.sticker_item_in_pack_list);
        int padding = view.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding_in_pack_list);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconsContainer.addView(view, new LinearLayout.LayoutParams(width, width));
      }
    }

    void bindData(StickerPack pack) {
      titleView.setText(pack.getDisplayName(getBaseContext()));
      // The sticker count is passed both as the plural selector and as the format argument, so it
      // drives the word form and the number shown.
      infoView.setText(infoView.getResources().getQuantityString(R.plurals.stickers_count, pack.getStickerCount(), pack.getStickerCount()));

      for (int i = 0; i < iconsContainer.getChildCount(); ++i) {
        ImageView view = (ImageView) iconsContainer.getChildAt(i);
        // For a pack with 2 stickers, slots 0 and 1 load previews and slots 2 and 3 are hidden; an
        // empty pack hides all four.
        if (i < pack.getStickerCount()) {
          view.setVisibility(View.VISIBLE);
          Glide.with(getBaseContext())
              .load(Uri.fromFile(new File(pack.getStickerPath(i))))
              .dontAnimate()
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into(view);
        } else {
          view.setVisibility(View.GONE);
        }
      }

      addButton.setOnClickListener(new PackClickListener(this, pack));

      // If neither app meets its minimum, both controls are hidden; INVISIBLE keeps the button's
      // space, so the row layout does not shift.
      if (installState != 0) {
        addButton.setVisibility(View.INVISIBLE);
        addedLabel.setVisibility(View.GONE);
      } else {
        // With a usable app, a pack flagged appsInstalled shows the added label instead of the
        // button.
        if (pack.appsInstalled) {
          addButton.setVisibility(View.INVISIBLE);
          addedLabel.setVisibility(View.VISIBLE);
        } else {
          addButton.setVisibility(View.VISIBLE);
          addedLabel.setVisibility(View.GONE);
        }
      }


      // The row click listener is replaced on each bind so that a recycled row opens the pack now
      // bound to it.
      itemView.setOnClickListener(new OpenPackClickListener(this, pack));
    }

  }
}
