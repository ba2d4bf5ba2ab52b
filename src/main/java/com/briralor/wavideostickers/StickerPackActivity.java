/*
 * Shows one sticker pack, a folder of .webp files named by the "folder" intent extra, as a grid,
 * and handles the toolbar actions on it: exporting it to a zip and sharing it with WhatsApp,
 * deleting the folder after a confirmation, and renaming it. Dialogs and the preview call back
 * through the implemented listener interfaces: onResult for confirmations, onSave for the rename,
 * onPackSelected for copying a sticker, and onDelete or onCopyTo from the preview. After each
 * change on disk the code calls StickerPackManager.notifyChanged and, where this screen must
 * refresh, invalidates the view model's pack loader, whose live data the activity observes.
 */
package com.briralor.wavideostickers;

import androidx.lifecycle.ViewModelProvider;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.ActionClickListener;
import app.stickers.CallbackAdapter;
import app.stickers.CallbackAdapter2;
import app.stickers.CallbackHandler;
import app.stickers.GridResizeListener;
import app.stickers.DispatchingListener;
import app.stickers.EnablePackClickListener;
import app.stickers.SharePackCallback;
import app.stickers.StickerHandler;
import app.stickers.StickerPack;
import app.stickers.StickerPreviewClickListener;
import app.stickers.StickerUtils;
import app.stickers.WhatsAppChecker;
import common.Utils;
import app.stickers.ExportStickerPackTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;

public class StickerPackActivity extends AppCompatActivity
    implements PackSelectDialog.PackSelectListener, ErrorDialogFragment.ResultListener, PackNameDialog.PackNameListener, StickerPreviewFragment.StickerPreviewListener {

  private static final String TAG = "StickerPackActivity";

  public File stickersDir;
  public StickerAdapter adapter;
  public StickerPackViewModel viewModel;
  public View emptyView;
  public View addButton;
  public View loadingView;
  public View stickerLimitView;

  public final ActivityResultLauncher<Intent> createStickerLauncher;
  public final ActivityResultLauncher<Intent> pickVideoLauncher;
  public final ActivityResultLauncher<Intent> addStickerPackLauncher;
  public final ActivityResultLauncher<Intent> shareLauncher;

  /**
   * The launchers are set up in the constructor because registerForActivityResult must run before
   * the activity reaches the started state; calling it later, for example from a click handler,
   * throws.
   */
  public StickerPackActivity() {
    // Each launcher has its own result handler.
    createStickerLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new DispatchingListener(this, 0));
    pickVideoLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new StickerHandler(this, 0));
    addStickerPackLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CallbackAdapter(this, 2));
    shareLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CallbackAdapter2(this, 0));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.log(TAG, "onCreate");
    setContentView(R.layout.activity_sticker_pack);

    RecyclerView grid = findViewById(android.R.id.list);
    // The grid starts with a single column; the layout manager and grid go to a global-layout
    // listener, which runs after the grid has been laid out.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
    grid.setLayoutManager(layoutManager);
    ViewTreeObserver vto = grid.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new GridResizeListener(layoutManager, grid));

    String folder = getIntent().getStringExtra("folder");
    // requireNonNull makes a missing "folder" extra fail here with a NullPointerException instead
    // of later on a null path.
    stickersDir = new File(Objects.requireNonNull(folder));

    adapter = new StickerAdapter(this);
    grid.setAdapter(adapter);

    addButton = findViewById(R.id.addSticker);
    addButton.setEnabled(false);
    addButton.setOnClickListener(new EnablePackClickListener(this));

    emptyView = findViewById(R.id.empty_pack);
    loadingView = findViewById(R.id.progress);
    stickerLimitView = findViewById(R.id.sticker_limit);
    ActionBar supportActionBar = getSupportActionBar();

    // Set the action bar title on the toolbar wrapper
    String title = getString(R.string.pack_title, stickersDir.getName());
    supportActionBar.setTitle(title);
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    // The factory hands the application and pack directory to the view model, and
    // ViewModelProvider returns the same instance after a configuration change, so the loader
    // outlives rotation.
    viewModel =
        new ViewModelProvider(
                this,
                new StickerPackViewModel.StickerPackViewModelFactory(getApplication(), stickersDir))
            .get(StickerPackViewModel.class);
    // The observer is tied to this activity's lifecycle and also receives the action bar.
    viewModel.packLoader.getLiveData().observe(this, new CallbackHandler(this, supportActionBar, 1));
  }

  @Override
  public final boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.sticker_pack, menu);
    return true;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Each handled item returns true to consume the event, even when the pack has not loaded yet
    // and nothing happens; other ids go to the superclass.
    switch (item.getItemId()) {
      case R.id.send_to_whatsapp:
        if (adapter.stickerPack != null) {
          if (WhatsAppChecker.isWhatsAppInstalled(this)
              || WhatsAppChecker.isWhatsAppBusinessInstalled(this)) {
            // The zip has a fixed name in internal storage, so each export overwrites the previous
            // one.
            File zipFile = new File(getFilesDir(), "stickers.zip");
            ExportStickerPackTask zipTask = new ExportStickerPackTask(adapter.stickerPack.directory, zipFile);
            zipTask.result.observe(
                this,
                new SharePackCallback(this, zipFile));
            // The task takes no parameters; the share callback above receives the zip file from
            // its result.
            zipTask.execute(new Void[0]);
          } else {
            Utils.showToastText(getApplicationContext(), getString(R.string.need_install_whatsapp));
          }
        }
        return true;

      case R.id.delete:
        StickerPack pack = adapter.stickerPack;
        if (pack != null) {
          String packName = pack.getDisplayName(this);
          ErrorDialogFragment fragment = new ErrorDialogFragment();
          Bundle b = new Bundle();
          // This message id is also the case value in onResult, so the two must stay equal
          // or the delete confirmation goes unhandled.
          b.putInt("message", R.string.delete_pack_confirmation);
          b.putString("param", packName);
          fragment.setArguments(b);
          fragment.show(getSupportFragmentManager(), "confirmation_dialog");
        }
        return true;

      case R.id.select_default:
        // This reuses the pack variable declared in the delete case, since all cases of a switch
        // share one scope.
        pack = adapter.stickerPack;
        if (pack != null) {
          PackNameDialog dialog = PackNameDialog.newInstance(pack);
          dialog.show(getSupportFragmentManager(), "select_sticker_pack_dialog");
        }
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public final void onPackSelected(File folder, String path) {
    File target = folder;
    if (folder == null) {
      target = StickerPackManager.newPackDirectory(this);
      if (!target.mkdirs()) {
        Utils.showToast(this, R.string.error_adding_sticker, Toast.LENGTH_LONG);
        return;
      }
    }

    boolean success = false;
    // A random UUID name, such as "<uuid>.webp", keeps the copy from overwriting any sticker
    // already in the target pack.
    File f = new File(target, UUID.randomUUID() + ".webp");
    try {
      File file = new File(path);
      FileInputStream inStream = null;
      FileOutputStream outStream = null;
      try {
        inStream = new FileInputStream(file);
        File parent = f.getParentFile();
        // The parent is the target folder, which already exists or was just made; the mkdirs
        // result is ignored because a missing folder makes the FileOutputStream throw IOException
        // anyway.
        if (parent != null) {
          //noinspection ResultOfMethodCallIgnored
          parent.mkdirs();
        }
        outStream = new FileOutputStream(f);
        util.FileUtils.copy(inStream, outStream);

      } finally {
        // Both streams are closed even when opening or copying fails, and either may still be null
        // at this point.
        util.FileUtils.closeQuietly(inStream);
        util.FileUtils.closeQuietly(outStream);
      }
      // Reached only after the whole copy finished without an IOException.
      success = true;
    } catch (IOException e) {
      Utils.showToastText(getApplicationContext(), getString(R.string.failed_copy_sticker));
    }

    if (success) {
      // A new pack opens in a second instance of this activity, flagged with "new_pack"; a copy
      // into an existing pack only shows a toast.
      if (folder == null) {
        Intent intent = new Intent(this, StickerPackActivity.class);
        intent.putExtra("folder", target.getAbsolutePath());
        intent.putExtra("new_pack", true);
        startActivity(intent);
      } else {
        Utils.showToast(this, R.string.sticker_copied, Toast.LENGTH_SHORT);
      }
      Utils.log(TAG, "new sticker " + f.getAbsolutePath());
      StickerPackManager.notifyChanged();
    }

    // The event is logged on both success and failure, recording the kind of destination and the
    // outcome.
    Bundle b = new Bundle();
    b.putString("sticker_copy_destination",
        folder != null ? "existing_pack" : "new_pack");
    b.putString("sticker_copy_result", success ? "ok" : "failed");
    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("sticker_copied", b);
  }

  @Override
  public final void onResult(int message, String item) {
    switch (message) {
      case R.string.delete_pack_confirmation:
        Utils.log(TAG, "onDelete");
        // When the pack has not loaded, count is -1, and that value is still logged and passed to
        // the range formatter.
        int count;
        if (adapter.stickerPack != null) {
          count = adapter.stickerPack.getStickerCount();
        } else {
          count = -1;
        }
        // The whole pack folder is deleted and the activity finishes whether or not the deletion
        // succeeded.
        boolean success = util.FileUtils.delete(stickersDir);
        StickerPackManager.notifyChanged();
        Bundle b = new Bundle();
        b.putString("pack_delete_result", success ? "ok" : "failed");
        b.putInt("stickers_count", count);
        b.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(count));
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("pack_deleted", b);
        finish();
        break;

      case R.string.send_error_report_confirmation:
        Utils.log(TAG, "onSendErrorReport");
        StickerPack pack = adapter.stickerPack;
        if (pack != null) {
          // The item string from the dialog is passed along with the pack directory.
          StickerUtils.exportStickerPack(this, pack.directory, item);
        }
        break;
    }
  }

  @Override
  public final void onActivityResult(int request, int result, Intent data) {
    super.onActivityResult(request, result, data);
    Utils.log(TAG, "onActivityResult request:" + request + ", result:" + result);
  }

  @Override
  public final void onStart() {
    super.onStart();

    Utils.log(TAG, "onStart");
  }

  @Override
  public final void onResume() {
    super.onResume();

    Utils.log(TAG, "onResume");
  }

  @Override
  public final void onPause() {
    super.onPause();

    Utils.log(TAG, "onPause");
  }

  @Override
  public final void onStop() {
    super.onStop();

    Utils.log(TAG, "onStop");
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    Utils.log(TAG, "onDestroy");
  }

  @Override
  public final void onSave(String name, String author) {
    // The rename dialog's title and author go to stickers.info; this screen and the pack list
    // then reload the pack.
    try {
      StickerPack.writeInfo(stickersDir, name, author);
    } catch (IOException | JSONException e) {
      Utils.error(TAG, "failed to write sticker pack info", e);
    }
    StickerPackManager.notifyChanged();
    viewModel.packLoader.invalidate();
  }

  @Override
  public final void onDelete(String filename) {
    Utils.log(TAG, "delete sticker " + filename);
    // filename is a full path; a failed delete is logged and the pack is reloaded either way.
    if (!new File(filename).delete()) {
      Utils.error(TAG, "failed to delete " + filename);
    }
    StickerPackManager.notifyChanged();
    viewModel.packLoader.invalidate();
  }

  @Override
  public final void onCopyTo(String filename) {
    // The chosen pack comes back in onPackSelected, a new pack as null.
    PackSelectDialog.newInstance(filename).show(getSupportFragmentManager(), "pack_select_dialog");
  }

  /** The pack's stickers in a grid, followed by the cell that adds a sticker. */
  public static final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Needed to start image loads and to give click listeners their context.
     */
    public final StickerPackActivity activity;
    /**
     * Null until the pack is loaded; the activity reads it to decide whether a menu action may
     * run.
     */
    public StickerPack stickerPack;

    public StickerAdapter(StickerPackActivity activity) {
      this.activity = activity;
    }

    @Override
    public int getItemCount() {
      // Empty until the pack is loaded.
      return stickerPack == null ? 0 : stickerPack.getStickerCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
      // Only called when getItemCount is above zero, so stickerPack is not null here. With 3
      // stickers, positions 0 to 2 are type 0 and position 3 is type 1, the add cell.
      return position < stickerPack.getStickerCount() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      if (viewType == 1) {
        return new AddStickerItem(activity, inflater.inflate(R.layout.sticker_pack_add_item, parent, false));
      }
      // ViewHolder is abstract, so an empty anonymous subclass wraps the sticker cell.
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sticker_pack_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The add cell gets its click listener once, in its constructor, and has nothing to bind per
      // position.
      if (holder instanceof AddStickerItem) {
        return;
      }
      // The cell's root view must be an ImageView for this cast to work; with
      // DiskCacheStrategy.NONE Glide keeps no disk copy of these files.
      Glide.with(activity).load(Uri.fromFile(new File(stickerPack.getStickerPath(position))))
          .diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) holder.itemView);
      // The listener takes the adapter and position, so a tap can look up that sticker in the
      // current pack.
      holder.itemView.setOnClickListener(new StickerPreviewClickListener(this, position));
    }
  }

  /** The add cell: a tap opens the video chooser (ActionClickListener case 2). */
  public static final class AddStickerItem extends RecyclerView.ViewHolder {
    public final StickerPackActivity activity;

    /**
     * The listener is set once here, since every add cell behaves the same at any position.
     */
    public AddStickerItem(StickerPackActivity activity, View view) {
      super(view);
      this.activity = activity;
      view.setOnClickListener(new ActionClickListener(this, 2));
    }
  }
}
