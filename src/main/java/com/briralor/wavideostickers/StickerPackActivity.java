package com.briralor.wavideostickers;

import A4.g;

import M.S_2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.activity.result.d;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.E_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ActionClickListener;
import common.ActivityResultHandler;
import common.ConfirmationDialog;
import common.DialogResultListener;
import common.GridLayoutListener;
import common.PackSelectionListener;
import common.SelectStickerPackDialog;
import common.StickerAdapter;
import common.StickerCopyListener;
import common.StickerPack;
import common.StickerPackListener;
import common.StickerPackViewModel;
import common.StickerPacks;
import common.Utils;
import common.ZipTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.O_2;
import f.l_2;

import factory.ViewModelFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import l.g1_2;

import observer.ActivityObserver;

public class StickerPackActivity extends l_2
    implements StickerCopyListener, DialogResultListener, PackSelectionListener, StickerPackListener {

  public static final int NONE = 0;

  private static final String TAG = "StickerPackActivity";

  public File packFolder;
  public StickerAdapter adapter;
  public StickerPackViewModel viewModel;
  public View emptyView;
  public View addStickerButton;
  public View progressView;

  public final d pickFileLauncher;
  public final d pickVideoLauncher;
  public final d cropLauncher;
  public final d pickFolderLauncher;

  public StickerPackActivity() {
    // All four launchers use the same handler class, told apart only by the index 0 to 3.
    pickFileLauncher =
        q(
            new ActivityResultHandler(this, 0),
            new E_2(2));
    pickVideoLauncher =
        q(
            new ActivityResultHandler(this, 1),
            new E_2(2));
    cropLauncher =
        q(
            new ActivityResultHandler(this, 2),
            new E_2(2));
    pickFolderLauncher =
        q(
            new ActivityResultHandler(this, 3),
            new E_2(2));
  }

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    Utils.log(TAG, "onCreate");
    setContentView(2131558429);

    RecyclerView grid = findViewById(android.R.id.list);
    GridLayoutManager layoutManager = new GridLayoutManager();
    grid.setLayoutManager(layoutManager);
    ViewTreeObserver vto = grid.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new GridLayoutListener(layoutManager, grid, 1));

    String p = getIntent().getStringExtra("folder");
    // The "folder" extra is required; without it this throws and the activity fails to start.
    packFolder = new File(Objects.requireNonNull(p));

    adapter = new StickerAdapter(1, this);
    grid.setAdapter(adapter);

    addStickerButton = findViewById(R.id.addSticker);
    addStickerButton.setEnabled(false);
    addStickerButton.setOnClickListener(new ActionClickListener(1, this));

    emptyView = findViewById(2131362250);
    progressView = findViewById(R.id.progress);
    O_2 supportActionBar = x();

    // Set the action bar title on the toolbar wrapper
    String title = getString(2131951699, packFolder.getName());
    g1_2 toolbarWrapper = (g1_2) supportActionBar.e_3;
    toolbarWrapper.g = true;
    toolbarWrapper.h = title;
    // The toolbar view is updated only when bit 8 of b is set; otherwise the title is just kept in
    // g and h on the wrapper.
    if ((toolbarWrapper.b & 8) != 0) {
      Toolbar toolbar = toolbarWrapper.a;
      toolbar.setTitle(title);
      if (toolbarWrapper.g) {
        S_2.q(toolbar.getRootView(), title);
      }
    }
    supportActionBar.d(true);
    viewModel =
        (StickerPackViewModel) new g(
                this,
                new ViewModelFactory(getApplication(), packFolder, 15, false))
            .B(StickerPackViewModel.class);
    viewModel.loader.data.d(this, new ActivityObserver(this, 3, supportActionBar));
  }

  @Override
  public final boolean G() {
    onBackPressed();
    return true;
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(2131689473, menu);
    return true;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.send_to_whatsapp:
        if ((StickerPack) adapter.currentPack != null) {
          // Sending needs either the WhatsApp or the WhatsApp Business package installed. Each
          // send rewrites the same stickers.zip in the files directory.
          if (Utils.getPackageInfo(this, "com.whatsapp") != null
              || Utils.getPackageInfo(this, "com.whatsapp.w4b") != null) {
            File f = new File(getFilesDir(), "stickers.zip");
            ZipTask zipTask = new ZipTask(((StickerPack) adapter.currentPack).folder, f);
            zipTask.result.d(
                this,
                new ActivityObserver(this, 4, f));
            zipTask.execute(new Void[0]);
          } else {
            Utils.showToastText(getApplicationContext(), getString(2131951889));
          }
        }
        // Consumed even when no pack is loaded, so nothing else handles the item.
        return true;

      case R.id.delete:
        StickerPack pack = (StickerPack) adapter.currentPack;
        if (pack != null) {
          String s = pack.getDisplayName(this);
          ConfirmationDialog fragment = new ConfirmationDialog();
          Bundle b = new Bundle();
          // This message id is also the case value in onDialogResult, so the two must stay equal
          // or the delete confirmation goes unhandled.
          b.putInt("message", 2131951702);
          b.putString("param", s);
          fragment.N(b);
          fragment.U(y(), "confirmation_dialog");
        }
        return true;

      case R.id.select_default:
        pack = (StickerPack) adapter.currentPack;
        if (pack != null) {
          SelectStickerPackDialog dialog = SelectStickerPackDialog.newInstance(pack);
          dialog.U(y(), "select_sticker_pack_dialog");
        }
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public final void copyStickerFile(File folder, String path) {
    // A null folder means the sticker starts a new pack. If that folder can't be created, the
    // method returns early, so no analytics event is logged.
    File target = folder;
    if (folder == null) {
      target = StickerPacks.newPackFolder(this);
      if (!target.mkdirs()) {
        Utils.showToast(this, 2131951705, Toast.LENGTH_LONG);
        return;
      }
    }

    boolean success = false;
    // A random UUID name keeps new stickers from overwriting existing files in the pack. The name
    // always ends in .webp, whatever the source file holds.
    File f = new File(target, UUID.randomUUID() + ".webp");
    try {
      File file = new File(path);
      FileInputStream inStream = null;
      FileOutputStream outStream = null;
      try {
        inStream = new FileInputStream(file);
        File parent = f.getParentFile();
        if (parent != null) {
          //noinspection ResultOfMethodCallIgnored
          parent.mkdirs();
        }
        outStream = new FileOutputStream(f);
        Utils.copy(inStream, outStream);

      } finally {
        // Both streams are closed whether or not the copy finished. Either one may still be null
        // if opening it failed.
        Utils.closeQuietly(inStream);
        Utils.closeQuietly(outStream);
      }
      // This is reached only when opening and copying finished without an IOException.
      success = true;
    } catch (IOException e) {
      Utils.showToastText(getApplicationContext(), getString(2131951763));
    }

    if (success) {
      // A new pack opens in its own StickerPackActivity marked with "new_pack". Adding to an
      // existing pack only shows a toast.
      if (folder == null) {
        Intent intent = new Intent(this, StickerPackActivity.class);
        intent.putExtra("folder", target.getAbsolutePath());
        intent.putExtra("new_pack", true);
        startActivity(intent);
      } else {
        Utils.showToast(this, 2131951924, Toast.LENGTH_SHORT);
      }
      Utils.log(TAG, "new sticker " + f.getAbsolutePath());
      StickerPacks.notifyPacksChanged();
    }

    // Logged for both success and failure, with the destination taken from whether a folder was
    // passed in.
    Bundle b = new Bundle();
    b.putString("sticker_copy_destination",
        folder != null ? "existing_pack" : "new_pack");
    b.putString("sticker_copy_result", success ? "ok" : "failed");
    FirebaseAnalytics.getInstance(getApplicationContext()).a("sticker_copied", b);
  }

  @Override
  public final void onDialogResult(int message, String item) {
    switch (message) {
      case 2131951702:
        Utils.log(TAG, "onDelete");
        int count;
        // -1 stands for "no pack loaded" in the reported sticker count.
        if ((StickerPack) adapter.currentPack != null) {
          count = ((StickerPack) adapter.currentPack).stickers.size();
        } else {
          count = -1;
        }
        boolean success = Utils.deleteRecursively(((StickerPack) adapter.currentPack).folder);
        StickerPacks.notifyPacksChanged();
        Bundle b = new Bundle();
        b.putString("pack_delete_result", success ? "ok" : "failed");
        b.putInt("stickers_count", count);
        b.putString("stickers_count_group", Utils.countGroup(count));
        FirebaseAnalytics.getInstance(getApplicationContext()).a("pack_deleted", b);
        // The activity closes after a delete attempt even if deleting the folder failed.
        finish();
        break;

      case 2131951916:
        Utils.log(TAG, "onSendErrorReport");
        StickerPack pack = (StickerPack) adapter.currentPack;
        if (pack != null) {
          Utils.sendErrorReport(this, pack.folder, item);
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
}
