/*
 * Drives StickerPackActivity under Robolectric: each test builds packs in the app's files folder
 * with StickerProviderTest.makePack and opens the screen with the intent the pack list or the
 * screen itself starts. Answers from other screens, such as the video chooser, the create screen
 * and the messenger's enable and share, are fed back through ShadowActivity.receiveResult. Dialog
 * fragments are looked up by tag after the main looper has run. The pack is loaded after setup
 * returns, so every open waits until the adapter holds a pack.
 */
package com.briralor.wavideostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.StickerPack;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pack screen (jobs K1 to K7), started with the intents the app itself sends. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackScreenTest {
    /**
     * The Robolectric application, shared by every test in the class; packs are made in its files
     * folder and scratch stickers in its cache folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetOtherTests() {
        TestSupport.forgetEarlierTests();
    }

    /** Opens the pack screen with the pack list's intent, and waits for the pack. */
    private StickerPackActivity open(File dir) throws InterruptedException {
        // The "folder" extra carries the pack directory's absolute path, the same extra the list's
        // row tap sends.
        Intent intent = new Intent(context, StickerPackActivity.class).putExtra("folder", dir.getAbsolutePath());
        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        // setup() returns before the pack has been read, so the adapter's stickerPack stays null
        // until loading ends; tests that read it sooner would see nothing.
        TestSupport.waitFor(() -> activity.adapter.stickerPack != null);
        return activity;
    }

    /** The view at a position of a list, laid out on a phone-sized screen. */
    private static View item(RecyclerView list, int position) {
        // A RecyclerView makes no view holders until it has been measured and laid out, so without
        // this pass findViewHolderForAdapterPosition would return null and itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only positions that fit on the 1080 by 1920 screen get a holder, which is enough for the
        // few cells these tests tap.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The sticker grid uses android.R.id.list; position 0 is the first sticker and the add cell
     * comes after the last one.
     */
    private static View cell(StickerPackActivity activity, int position) {
        return item(activity.findViewById(android.R.id.list), position);
    }

    private static DialogFragment dialog(StickerPackActivity activity, String tag) {
        // Fragment transactions from a click are queued on the main looper, so it is idled first;
        // the result is null when no fragment carries the tag, which the tests also assert.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants; the looper is idled after the click
     * so the work the handler posts has run before the test checks files or the activity's state.
     */
    private static void clickButton(DialogFragment fragment, int which) {
        ((AlertDialog) fragment.requireDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void installWhatsApp() {
        // Registers an enabled package under the messenger's name with the shadow package manager,
        // so the screen's installed check finds it from this call on.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.versionName = "2.23.1";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void showsPackFromTheList() throws Exception {
        // Pack folder "1" with three sticker files; writeInfo gives it the title the action bar is
        // expected to show.
        File dir = StickerProviderTest.makePack(context, "1", 3);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        StickerPacksActivity list = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        RecyclerView packs = list.findViewById(android.R.id.list);
        // The list loads its packs after setup as well, so the row can only be tapped once the
        // adapter has its one item.
        TestSupport.waitFor(() -> packs.getAdapter().getItemCount() == 1);
        item(packs, 0).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the pack screen is
        // built from exactly what the row tap sent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), intent.getComponent().getClassName());

        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.adapter.stickerPack != null);
        assertEquals("Cats", activity.getSupportActionBar().getTitle());
        assertEquals("3 stickers", activity.getSupportActionBar().getSubtitle());
        // The grid's item count is the number of stickers plus one: 3 stickers + 1 add cell = 4.
        assertEquals(4, activity.adapter.getItemCount()); // three stickers and the add cell
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertTrue(activity.addButton.isEnabled());
        assertEquals(View.VISIBLE, activity.addButton.getVisibility());
        assertEquals(View.GONE, activity.stickerLimitView.getVisibility());
        assertNull(dialog(activity, "select_sticker_pack_dialog"));

        // over 30 stickers the screen warns that the messenger takes only 30
        StickerPackActivity big = open(StickerProviderTest.makePack(context, "2", 31));
        assertEquals("31 stickers", big.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, big.stickerLimitView.getVisibility());

        // a layout pass with no width still leaves one column
        RecyclerView grid = big.findViewById(android.R.id.list);
        // A zero-size layout followed by a global layout event makes the grid recompute its
        // columns from a width of 0; the asserted count of 1 shows it never drops to zero columns.
        grid.layout(0, 0, 0, 0);
        grid.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void newPackAsksForItsNameFirst() throws Exception {
        // Three bytes are enough for a sticker file here: the tests count files and do not decode
        // them.
        File made = new File(context.getCacheDir(), "made.webp");
        try (FileOutputStream out = new FileOutputStream(made)) {
            out.write(new byte[] {1, 2, 3});
        }
        // the pack list puts a new sticker into a new pack when there is none to choose
        StickerPacksActivity list = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        // A null pack with a sticker path is the case where the list puts the sticker into a new
        // pack, and the intent it starts carries new_pack set to true.
        list.onPackSelected(null, made.getPath());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("new_pack", false));

        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.adapter.stickerPack != null);
        // The new pack has no info file yet, so the title falls back to "Pack " plus its folder
        // number, and one sticker gives the singular "1 sticker".
        assertEquals("Pack 1", activity.getSupportActionBar().getTitle());
        assertEquals("1 sticker", activity.getSupportActionBar().getSubtitle());
        PackNameDialog naming = (PackNameDialog) dialog(activity, "select_sticker_pack_dialog");
        naming.dismiss();
        // only the first load asks
        StickerPack first = activity.adapter.stickerPack;
        activity.viewModel.packLoader.invalidate();
        TestSupport.waitFor(() -> activity.adapter.stickerPack != first);
        assertNull(dialog(activity, "select_sticker_pack_dialog"));
    }

    @Test
    public void addsAStickerToThisPack() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPackActivity activity = open(dir);
        ShadowActivity shadow = shadowOf(activity);
        // With two stickers at positions 0 and 1, position 2 is the add cell.
        cell(activity, 2).performClick(); // the add cell after the two stickers
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real pick intent in EXTRA_INTENT, and its data points at the media
        // store's external videos.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData()); // the user's videos

        Uri video = Uri.fromFile(new File(context.getCacheDir(), "clip.mp4"));
        // Answering the chooser with a video URI makes the screen start the create activity for a
        // result, with that same URI as its data.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        Intent create = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StickerCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(video, create.getData());

        File made = new File(context.getCacheDir(), "made.webp");
        try (FileOutputStream out = new FileOutputStream(made)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The create screen answers with a "file_path" extra; the screen moves that file into the
        // pack, so the cache copy is gone and both the folder and the subtitle count 3.
        shadow.receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("file_path", made.getPath()));
        TestSupport.waitFor(() -> activity.adapter.stickerPack.getStickerCount() == 3);
        assertFalse(made.exists());
        assertEquals(3, new StickerPack(dir).getStickerCount());
        assertEquals("3 stickers", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void sendsThePackToTheMessenger() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        StickerPackActivity activity = open(dir);
        ShadowActivity shadow = shadowOf(activity);

        activity.addButton.performClick();
        // Unlike the list, the pack screen starts the enable intent directly, without a chooser
        // around it.
        Intent enable = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        // The pack id sent is the folder's name, here "1", and the authority is the app's own
        // sticker provider.
        assertEquals("1", enable.getStringExtra("sticker_pack_id"));
        assertEquals(StickerProvider.AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
        String error = "animated sticker packs are not supported yet";
        // A cancel that carries "validation_error" shows the raw text as a toast and opens the
        // error dialog, and the screen stays open.
        shadow.receiveResult(enable, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", error));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(activity, "error_dialog"));
        assertFalse(activity.isFinishing());

        // the menu shares the pack's archive with the messenger app, once there is one
        shadow.clickMenuItem(R.id.send_to_whatsapp);
        // With no messenger package installed the menu item only shows a toast and starts nothing.
        assertEquals(context.getString(R.string.need_install_whatsapp), ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        shadow.clickMenuItem(R.id.send_to_whatsapp);
        // The archive behind the share is written before the share starts, so the test waits for
        // the start instead of reading it at once.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent share = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream is the provider's share URI built from the pack title, and stickers.zip in
        // the files folder is the non-empty archive behind it.
        assertEquals(StickerProvider.getSharePackUri("Cats"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(context.getFilesDir(), "stickers.zip").length() > 0);
        // A successful share opens the tell-a-friend sheet.
        shadow.receiveResult(share, Activity.RESULT_OK, null);
        assertNotNull(dialog(activity, "tell_friend"));

        activity.addButton.performClick();
        enable = shadow.getNextStartedActivityForResult().intent;
        // Only an OK answer to the enable intent closes the screen; the earlier cancel did not.
        shadow.receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamesThePack() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        StickerPackActivity activity = open(dir);
        // The select_default menu item opens the name dialog, filled with the pack's current
        // title.
        shadowOf(activity).clickMenuItem(R.id.select_default);
        PackNameDialog rename = (PackNameDialog) dialog(activity, "select_sticker_pack_dialog");
        EditText title = rename.requireView().findViewById(R.id.title);
        assertEquals("Cats", title.getText().toString());
        title.setText("Dogs");
        rename.requireView().findViewById(R.id.save).performClick();
        // Saving writes the title to the pack's info file, updates the action bar, and sets
        // StickerPackManager.changed so the list will reload.
        TestSupport.waitFor(() -> "Dogs".equals(activity.getSupportActionBar().getTitle()));
        assertEquals("Dogs", new StickerPack(dir).title);
        assertTrue(StickerPackManager.changed.getValue());
    }

    @Test
    public void authorIsForPremiumOnly() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        // The screen reads premium from the "prefs" preferences' "premium_enabled" int, where 1 is
        // on; commit() writes at once, before the screen is opened.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("premium_enabled", 1).commit();
        StickerPackActivity activity = open(dir);
        shadowOf(activity).clickMenuItem(R.id.select_default);
        PackNameDialog premium = (PackNameDialog) dialog(activity, "select_sticker_pack_dialog");
        EditText author = premium.requireView().findViewById(R.id.author);
        assertEquals("Ann", author.getText().toString());
        author.setText("Bob");
        premium.requireView().findViewById(R.id.save).performClick();
        // Saving closes the dialog, so waiting until it is no longer added means the author has
        // been written.
        TestSupport.waitFor(() -> !premium.isAdded());
        assertEquals("Bob", new StickerPack(dir).author);

        // without premium the author is hidden, typing opens the upgrade dialog, and saving drops it
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("premium_enabled", 0).commit();
        shadowOf(activity).clickMenuItem(R.id.select_default);
        PackNameDialog rename = (PackNameDialog) dialog(activity, "select_sticker_pack_dialog");
        author = rename.requireView().findViewById(R.id.author);
        // Without premium the author field starts empty even though the info file holds a value.
        assertEquals("", author.getText().toString());
        author.setText("Eve");
        // Typed text is removed again at once, and the upgrade dialog opens in its place.
        assertEquals("", author.getText().toString());
        assertNotNull(dialog(activity, "PremiumUpgradeDialog"));
        rename.requireView().findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        StickerPack saved = new StickerPack(dir);
        // A save without premium keeps the title and writes an empty author over the old one.
        assertEquals("Cats", saved.title);
        assertEquals("", saved.author);
    }

    @Test
    public void deletesThePackAfterConfirmation() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        StickerPackActivity activity = open(dir);
        shadowOf(activity).clickMenuItem(R.id.delete);
        DialogFragment confirm = dialog(activity, "confirmation_dialog");
        android.widget.TextView message = confirm.requireDialog().findViewById(android.R.id.message);
        // The question quotes the pack's title.
        assertEquals("Delete the pack \"Cats\"?", message.getText().toString());
        // The negative button leaves the folder on disk and the screen open.
        clickButton(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dir.exists());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.delete);
        clickButton(dialog(activity, "confirmation_dialog"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(dir.exists());
        assertTrue(activity.isFinishing());
        // Confirming removes the whole folder, closes the screen and flags the change for the
        // list.
        assertTrue(StickerPackManager.changed.getValue());

        // a confirmation that arrives before the pack has loaded
        File other = StickerProviderTest.makePack(context, "2", 1);
        StickerPackActivity unloaded = open(other);
        // Clearing the adapter's pack mimics a confirmation that arrives before the first load has
        // finished.
        unloaded.adapter.stickerPack = null;
        // onResult is called with the confirmation's string id as its request key; the folder is
        // still deleted, so deletion goes by the screen's folder rather than the loaded pack.
        unloaded.onResult(R.string.delete_pack_confirmation, null);
        assertFalse(other.exists());
        assertTrue(unloaded.isFinishing());
    }

    @Test
    public void previewDeletesOrCopiesASticker() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 3);
        File other = StickerProviderTest.makePack(context, "2", 1);
        StickerPackActivity activity = open(dir);
        // The file path is read before the delete, since the pack object reloads afterwards and
        // position 0 then holds another sticker.
        String first = activity.adapter.stickerPack.getStickerPath(0);
        cell(activity, 0).performClick();
        StickerPreviewFragment preview = (StickerPreviewFragment) dialog(activity, "sticker_preview");
        preview.requireView().findViewById(R.id.delete).performClick();
        // Delete in the preview removes the file and reloads the pack, 3 stickers down to 2.
        TestSupport.waitFor(() -> activity.adapter.stickerPack.getStickerCount() == 2);
        assertFalse(new File(first).exists());

        // copy to another pack
        cell(activity, 0).performClick();
        dialog(activity, "sticker_preview").requireView().findViewById(R.id.copy_to).performClick();
        PackSelectDialog chooser = (PackSelectDialog) dialog(activity, "pack_select_dialog");
        TestSupport.waitFor(() -> chooser.adapter.getItemCount() == 2);
        // The chooser lists both packs, "1" and "2", and its order is not fixed, so the row is
        // picked by the pack identifier.
        int row = "2".equals(chooser.adapter.items.get(0).getIdentifier()) ? 0 : 1;
        item(chooser.requireView().findViewById(R.id.list), row).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.sticker_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(2, new StickerPack(other).getStickerCount());
        // Copying leaves the source intact: the other pack goes from 1 to 2 stickers and this pack
        // stays at 2.
        assertEquals(2, new StickerPack(dir).getStickerCount());

        // copy into a new pack, which then opens and asks for its name
        cell(activity, 0).performClick();
        dialog(activity, "sticker_preview").requireView().findViewById(R.id.copy_to).performClick();
        DialogFragment newChooser = dialog(activity, "pack_select_dialog");
        newChooser.requireDialog().findViewById(R.id.add_to_new_sticker_pack).performClick();
        ShadowLooper.idleMainLooper();
        // Folders "1" and "2" exist, so the new pack is made as "3" and receives the one copied
        // sticker.
        File created = new File(context.getFilesDir(), "3");
        assertEquals(1, new StickerPack(created).getStickerCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(created.getAbsolutePath(), next.getStringExtra("folder"));
        // The new pack is opened with new_pack set, so it will ask for its name.
        assertTrue(next.getBooleanExtra("new_pack", false));

        // the preview shown inside a container instead of as a dialog
        StickerPreviewFragment embedded = new StickerPreviewFragment();
        // The first preview's arguments are reused, so the fragment shows the same sticker when
        // added to the content view with commitNow instead of shown as a dialog.
        embedded.setArguments(preview.requireArguments());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, embedded).commitNow();
        assertNotNull(embedded.requireView().findViewById(R.id.image));
    }

    @Test
    public void sendsAnErrorReportForThisPack() throws Exception {
        File dir = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(dir, "Cats", "Ann");
        StickerPackActivity activity = open(dir);
        ShadowActivity shadow = shadowOf(activity);
        activity.addButton.performClick();
        Intent enable = shadow.getNextStartedActivityForResult().intent;
        // The validation error opens the error report dialog as well as the error dialog.
        shadow.receiveResult(enable, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "bad sticker"));
        clickButton(dialog(activity, "error_report_dialog"), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent's selector is a bare "mailto:" URI, while the intent itself carries the
        // pack as a stream and the error as text.
        assertEquals("mailto:", mail.getSelector().getData().toString());
        assertEquals(StickerProvider.getSharePackUri("Cats"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Error: bad sticker"));
        assertTrue(new File(context.getFilesDir(), "stickers.zip").length() > 0);
    }
}
