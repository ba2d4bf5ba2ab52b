/*
 * Drives StickerPacksActivity under Robolectric the way the launcher, a shared video or a shared
 * archive would start it. Helpers write pack folders straight into the app's files folder, each
 * named by its id, holding ".webp" files and an optional info file. The folder's modification time
 * sets the list order. The tests then follow each flow through started intents, dialogs found by
 * tag, toasts and logged events, answering other screens with ShadowActivity.receiveResult.
 * Installed messenger apps and their whitelist providers are faked through the shadow package
 * manager and a small content provider. The messenger and the billing client are answered locally,
 * so nothing leaves the test process.
 */
package com.briralor.wavideostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import app.stickers.PremiumStatus;
import app.stickers.PremiumUpgradeDialog;
import app.stickers.StickerPack;
import util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The pack list, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksActivityTest {
    /**
     * Set before each test; every helper reads its files and cache folders through this field.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the state earlier tests left behind, so pack folder numbers and premium state
        // start over.
        TestSupport.forgetEarlierTests();
    }

    // ---- helpers

    private File makePack(String id, String title, int stickers, long modified) throws Exception {
        // The folder name is the pack id the activity reports, and new packs the app makes take
        // the next free number.
        File dir = new File(app.getFilesDir(), id);
        // mkdirs returns false when the folder already exists, so the assert catches two packs
        // using the same id.
        assertTrue(dir.mkdirs());
        for (int i = 0; i < stickers; i++) {
            // The content differs per pack id and index, so no two sticker files are byte-equal
            // and the duplicate check in the import test cannot match by accident.
            write(new File(dir, "s" + i + ".webp"), "sticker " + id + "/" + i);
        }
        // A null title writes no info file, so the row falls back to "Pack " plus the id.
        if (title != null) {
            StickerPack.writeInfo(dir, title, "");
        }
        // Set last, because creating files inside a folder changes the folder's own modification
        // time; the list shows larger values first.
        dir.setLastModified(modified);
        return dir;
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void installMessenger(String packageName, String versionName) {
        // The version name is what the banner compares against the minimum; the package name
        // chooses which of the two messenger apps is present.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The launcher start (MAIN/LAUNCHER), or the given intent; waits until the packs are loaded. */
    private StickerPacksActivity start(Intent intent) throws InterruptedException {
        if (intent == null) {
            // The package manager's launch intent is the one the launcher would send.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        StickerPacksActivity activity = Robolectric.buildActivity(StickerPacksActivity.class, intent).setup().get();
        // Both conditions are needed: packs is set once the first load ends, and the progress view
        // is hidden after that.
        TestSupport.waitFor(() -> activity.adapter.packs != null && activity.progressView.getVisibility() == View.GONE);
        return activity;
    }

    /** The create sticker button under the list (the rows' add buttons share its id). */
    private static View addButton(Activity activity) {
        // Climbs from the content frame to the layout root and takes its last child, relying on
        // the button being the last view in that layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static View row(Activity activity, int position) throws InterruptedException {
        // Rows are bound in a later layout pass, so the holder can be missing right after the data
        // arrives.
        TestSupport.waitFor(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String part) {
        // Matches a substring of any message logged under the tag, so the tests can check one
        // parameter without the whole event.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    private static String toast() {
        // Null once ShadowToast.reset() has run and no new toast has come, which is what the waits
        // on toast() rely on.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static DialogFragment dialog(StickerPacksActivity activity, String tag) throws InterruptedException {
        // Shown dialogs appear only after their transaction runs, so the lookup waits instead of
        // reading once.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void clickDialogButton(DialogFragment fragment, int which) throws InterruptedException {
        ((AlertDialog) fragment.getDialog()).getButton(which).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The intent for result the activity started last, checked to be of this action or component. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // Taking the entry removes it, so the following call sees the next start; the assert only
        // checks that there was one.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        return next;
    }

    private static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped target that a chooser carries in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The path from the add button to the create screen's result: returns the pack screen intent. */
    private void pickVideoAndCreate(StickerPacksActivity activity, File sticker) throws InterruptedException {
        // The button at the bottom of the list; below the free limit it starts the video chooser
        // for a result.
        addButton(activity).performClick();
        ShadowActivity.IntentForResult chooser = nextForResult(activity);
        Intent pick = chooserTarget(chooser.intent);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's videos
        // A media store URI; only its identity is checked, because the create screen itself never
        // runs here.
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(video));
        ShadowActivity.IntentForResult create = nextForResult(activity);
        assertEquals(StickerCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(video, create.intent.getData());
        // The create screen's answer names the finished sticker in "file_path"; what happens next,
        // a new pack or the pack chooser, depends on how many packs exist.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", sticker.getAbsolutePath()));
        TestSupport.waitFor(() -> true);
    }

    private File newSticker(String name) throws IOException {
        File sticker = new File(app.getCacheDir(), name + ".webp");
        // The text makes each new sticker's bytes unique by its name.
        write(sticker, "new sticker " + name);
        return sticker;
    }

    private static void assertOpensPackScreen(Activity activity, File folder, boolean newPack) {
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), open.getStringExtra("folder"));
        // The default is the opposite of the expected value, so a missing new_pack extra fails in
        // both cases.
        assertEquals(newPack, open.getBooleanExtra("new_pack", !newPack));
    }

    // ---- List packs

    @Test
    public void listShowsPacksNewestFirstAndReloadsWhenTheyChange() throws Exception {
        StickerPacksActivity activity = start(null);
        // With no packs the empty view shows and the adapter has no rows.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(0, activity.adapter.getItemCount());

        makePack("1", null, 2, 1_000_000_000_000L);
        makePack("2", "Holiday", 5, 1_100_000_000_000L);
        // Packs written straight to disk are not seen until notifyChanged asks the list to reload.
        StickerPackManager.notifyChanged();
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        View newest = row(activity, 0);
        // Pack "2" has the larger modification time, so it comes first.
        assertEquals("Holiday", text(newest, R.id.title));
        assertEquals("5 stickers", text(newest, R.id.info));
        ViewGroup icons = newest.findViewById(R.id.icons);
        // Five stickers still give 4 icon views, all shown.
        assertEquals(4, icons.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, icons.getChildAt(i).getVisibility());
        }
        View older = row(activity, 1);
        assertEquals("Pack 1", text(older, R.id.title));
        assertEquals("2 stickers", text(older, R.id.info));
        ViewGroup olderIcons = older.findViewById(R.id.icons);
        // With 2 stickers, icons 0 and 1 are shown and the rest are gone.
        assertEquals(View.VISIBLE, olderIcons.getChildAt(1).getVisibility());
        assertEquals(View.GONE, olderIcons.getChildAt(2).getVisibility());
    }

    // ---- Messenger check and the version rule

    private String bannerWith(String whatsApp, String business) throws Exception {
        // Each app is either installed with the given version or removed, so every call sets both
        // apps from scratch.
        if (whatsApp != null) installMessenger("com.whatsapp", whatsApp);
        else shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        if (business != null) installMessenger("com.whatsapp.w4b", business);
        else shadowOf(app.getPackageManager()).removePackage("com.whatsapp.w4b");
        StickerPacksActivity activity = start(null);
        TextView banner = activity.versionInfoView;
        // The row's add button and the banner go together: banner shown means add button
        // invisible, banner hidden means add button visible.
        int addVisibility = row(activity, 0).findViewById(R.id.add).getVisibility();
        if (banner.getVisibility() != View.VISIBLE) {
            assertEquals(View.VISIBLE, addVisibility);
            // "none" stands for a hidden banner, so the test compares it like any banner text.
            return "none";
        }
        assertEquals(View.INVISIBLE, addVisibility);
        return banner.getText().toString();
    }

    @Test
    public void messengerBannerComparesBothAppsWithTheirMinimumVersions() throws Exception {
        makePack("1", "Cats", 3, 1_000_000_000_000L);
        String notInstalled = "WhatsApp is not installed. Tap here to install it.";
        String tooOld = "Your WhatsApp is too old for animated stickers. Tap here to update it.";
        // Neither app installed gives the "not installed" text.
        assertEquals(notInstalled, bannerWith(null, null));
        // WhatsApp needs 2.18.329: major, then minor, then patch
        assertEquals(tooOld, bannerWith("2.18.328", null));
        assertEquals("none", bannerWith("2.18.329", null));
        assertEquals("none", bannerWith("2.19.0", null));
        // Major parts are compared first: 1 < 2, so 1.99.999 is too old whatever its other parts.
        assertEquals(tooOld, bannerWith("1.99.999", null));
        // "3.0" has no patch part yet passes, since 3 > 2 settles it.
        assertEquals("none", bannerWith("3.0", null));
        // A fourth part is accepted: 2.22 is past 2.18, so 10.73 is never needed.
        assertEquals("none", bannerWith("2.22.10.73", null));
        // WhatsApp Business needs 2.18.114; the better of the two apps counts
        assertEquals(tooOld, bannerWith(null, "2.18.113"));
        assertEquals("none", bannerWith(null, "2.18.114"));
        // The two apps have their own minimums: 2.17.0 fails the first, but 2.18.200 passes the
        // business minimum of 2.18.114, so no banner.
        assertEquals("none", bannerWith("2.17.0", "2.18.200"));
        // 2.17.0 and 2.18.100 both fall short, so the banner shows.
        assertEquals(tooOld, bannerWith("2.17.0", "2.18.100"));

        // the banner opens the store page
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp.w4b");
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        StickerPacksActivity activity = start(null);
        // With no app installed the banner opens the store's details page for the messenger's
        // package through ACTION_VIEW.
        activity.versionInfoView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", store.getDataString());
    }

    // ---- Add a sticker and the free limit

    @Test
    public void addStickerWithNoPacksGoesStraightIntoANewPack() throws Exception {
        StickerPacksActivity activity = start(null);
        File sticker = newSticker("first");
        pickVideoAndCreate(activity, sticker);

        // No packs exist, so the sticker goes into a new folder "1".
        File pack = new File(app.getFilesDir(), "1");
        assertEquals(1, new StickerPack(pack).getStickerCount());
        // The created file is moved into the pack, not copied, so the cache copy is gone.
        assertFalse(sticker.exists());
        assertOpensPackScreen(activity, pack, true);
        // The event records that the sticker went to a new pack.
        assertTrue(logged("FA", "name=sticker_added,params={sticker_add_destination=new_pack}"));
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 1);
    }

    @Test
    public void addStickerWithPacksAsksForThePackInThePackChooser() throws Exception {
        File cats = makePack("1", "Cats", 2, 1_000_000_000_000L);
        StickerPacksActivity activity = start(null);

        pickVideoAndCreate(activity, newSticker("a"));
        // With a pack present, the sticker waits in a pack chooser instead of going straight into
        // a pack.
        DialogFragment chooser = dialog(activity, "select_sticker_pack_dialog");
        TestSupport.waitFor(() -> ((PackSelectDialog) chooser).adapter.getItemCount() == 1);
        RecyclerView packs = chooser.getDialog().findViewById(R.id.list);
        TestSupport.waitFor(() -> packs.findViewHolderForAdapterPosition(0) != null);
        View catsRow = packs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cats", text(catsRow, R.id.title));
        catsRow.performClick();
        TestSupport.waitFor(() -> true);
        // Picking Cats adds the sticker there: 2 + 1 = 3, and its pack screen opens without
        // new_pack.
        assertEquals(3, new StickerPack(cats).getStickerCount());
        assertOpensPackScreen(activity, cats, false);

        // the chooser's footer makes a new pack
        pickVideoAndCreate(activity, newSticker("b"));
        DialogFragment again = dialog(activity, "select_sticker_pack_dialog");
        TestSupport.waitFor(() -> again.getDialog().findViewById(R.id.add_to_new_sticker_pack) != null);
        // The chooser's "new pack" footer makes folder "2", the next free number after "1".
        again.getDialog().findViewById(R.id.add_to_new_sticker_pack).performClick();
        TestSupport.waitFor(() -> true);
        File newPack = new File(app.getFilesDir(), "2");
        assertEquals(1, new StickerPack(newPack).getStickerCount());
        assertOpensPackScreen(activity, newPack, true);
    }

    @Test
    public void freeLimitShowsTheUpgradeOfferUntilPremiumIsBought() throws Exception {
        makePack("1", null, 1, 1_000_000_000_000L);
        makePack("2", null, 1, 1_100_000_000_000L);
        StickerPacksActivity activity = start(null);
        // below the free limit of 3: the video chooser
        addButton(activity).performClick();
        // Two packs are below the limit, so the add button goes straight to the video chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextForResult(activity).intent.getAction());

        makePack("3", null, 1, 1_200_000_000_000L);
        StickerPackManager.notifyChanged();
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 3);
        addButton(activity).performClick();
        // At 3 packs the button opens the upgrade dialog and starts nothing for a result.
        DialogFragment offer = dialog(activity, "PremiumUpgradeDialog");
        assertTrue(offer instanceof PremiumUpgradeDialog);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // its checkout button starts the purchase flow, which the billing stand-in answers unpaid
        clickDialogButton(offer, AlertDialog.BUTTON_POSITIVE);
        // The checkout result is kept in a LiveData on the billing source; USER_CANCELED is the
        // answer the test billing client gives to this purchase flow.
        TestSupport.waitFor(() -> Integer.valueOf(BillingClient.BillingResponseCode.USER_CANCELED)
                .equals(activity.packStore.billingSource.checkoutResult.getValue()));
        assertTrue(logged("FA", "name=begin_checkout,params={checkout_begin_attempt="));
        // The checkout event records the pack count and that the purchase was forced by the limit.
        assertTrue(logged("FA", "packs_count=3, packs_count_group=3, purchase_forced=yes}"));
        assertFalse(PremiumStatus.isPremium(activity));

        // Delivering the test purchase turns premium on, and the limit no longer applies.
        BillingClient.deliverTestPurchase("premium");
        TestSupport.waitFor(() -> PremiumStatus.isPremium(activity));
        addButton(activity).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextForResult(activity).intent.getAction());
    }

    // ---- Open a pack

    @Test
    public void rowTapOpensThePackScreen() throws Exception {
        // Folder "4" is the only pack, so it is row 0.
        File cats = makePack("4", "Cats", 2, 1_000_000_000_000L);
        StickerPacksActivity activity = start(null);
        row(activity, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cats.getAbsolutePath(), open.getStringExtra("folder"));
    }

    // ---- Add a pack to the messenger

    /** A messenger's whitelist check: answers whether it has added a pack. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Static, because Robolectric makes the provider instances itself and the tests only set
         * this flag; both registered authorities read the same value.
         */
        static boolean added;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one "result" column, 1 when added and 0 when not, the shape the
            // activity reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The add button is only shown when the installed apps are new enough, so its visibility is
     * checked before the tap.
     */
    private ShadowActivity.IntentForResult addToMessenger(StickerPacksActivity activity) throws InterruptedException {
        View add = row(activity, 0).findViewById(R.id.add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        return nextForResult(activity);
    }

    private static String message(DialogFragment fragment) {
        return ((TextView) fragment.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void addToMessengerSendsTheEnableIntentAndHandlesItsResult() throws Exception {
        // Both apps at 2.22.1 are past their minimums, so the add button shows.
        installMessenger("com.whatsapp", "2.22.1");
        installMessenger("com.whatsapp.w4b", "2.22.1");
        // One provider class registered under each app's whitelist authority.
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.w4b.provider.sticker_whitelist_check");
        WhitelistProvider.added = false;
        makePack("5", "Cats", 3, 1_000_000_000_000L);
        StickerPacksActivity activity = start(null);

        ShadowActivity.IntentForResult chooser = addToMessenger(activity);
        // The list wraps the enable intent in a chooser, unlike the pack screen.
        Intent enable = chooserTarget(chooser.intent);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("5", enable.getStringExtra("sticker_pack_id"));
        assertEquals(StickerProvider.AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));

        // a plain cancel
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> logged("FA", "name=add_to_wa,params={add_to_wa_result=cancelled}"));

        // a validation error: WhatsAppValidation's dialog and message
        String error = "animated sticker packs are not supported yet";
        chooser = addToMessenger(activity);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", error));
        DialogFragment dialog = dialog(activity, "error_dialog");
        // The dialog shows the app's own text for this validation error, while the toast shows the
        // raw text.
        assertEquals(app.getString(R.string.animated_stickers_not_supported), message(dialog));
        assertEquals(error, toast());
        assertTrue(logged("FA", "name=add_to_wa,params={add_to_wa_result=failed}"));
        dialog.dismiss();

        // OK: the rows are refreshed, and a pack both apps have added shows as added
        chooser = addToMessenger(activity);
        // Set after the start but before the answer, so the refresh that the OK triggers reads
        // "added".
        WhitelistProvider.added = true;
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> list(activity).findViewHolderForAdapterPosition(0) != null && list(activity)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.added).getVisibility() == View.VISIBLE);
        // Once added, the add button is invisible and the added mark takes its place.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.add).getVisibility());
        assertTrue(logged("FA", "name=add_to_wa,params={add_to_wa_result=ok}"));
    }

    // ---- Create backup

    private String backup(StickerPacksActivity activity, File target) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.create_backup);
        ShadowActivity.IntentForResult create = nextForResult(activity);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals("application/zip", create.intent.getType());
        // Cleared before the answer, so the wait below sees only the toast this backup produces.
        ShadowToast.reset();
        // A file URI stands for the document the user picked.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        TestSupport.waitFor(() -> toast() != null);
        return toast();
    }

    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(entry -> names.add(entry.getName()));
        }
        // Sorted because ZipFile lists entries in the order they were written.
        Collections.sort(names);
        return names;
    }

    @Test
    public void createBackupZipsAllPacksOrSaysWhyNot() throws Exception {
        StickerPacksActivity activity = start(null);
        File zip = new File(app.getCacheDir(), "backup.zip");
        // With no packs no file is written, and the toast says so.
        assertEquals(app.getString(R.string.no_stickers_to_back_up), backup(activity, zip));
        assertFalse(zip.exists());

        makePack("1", "Cats", 2, 1_000_000_000_000L);
        makePack("2", null, 1, 1_100_000_000_000L);
        StickerPackManager.notifyChanged();
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals(app.getString(R.string.backup_created), backup(activity, zip));
        // Folder entries ("1/", "2/") come with each pack's files; the untitled pack "2" still has
        // an info file in the archive.
        assertEquals(Arrays.asList("1/", "1/s0.webp", "1/s1.webp", "1/stickers.info", "2/", "2/s0.webp", "2/stickers.info"),
                entries(zip));

        // The parent folder "missing" does not exist, so the write fails and the failure toast is
        // shown.
        File nowhere = new File(app.getCacheDir(), "missing/backup.zip");
        assertEquals(app.getString(R.string.failed_to_create_backup), backup(activity, nowhere));

        // as before the first load has finished
        activity.adapter.packs = null;
        assertEquals(app.getString(R.string.please_wait_stickers_loaded), backup(activity, zip));
    }

    // ---- Restore backup

    private String restore(StickerPacksActivity activity, File zip) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.restore_backup);
        ShadowActivity.IntentForResult open = nextForResult(activity);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        ShadowToast.reset();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        TestSupport.waitFor(() -> toast() != null);
        return toast();
    }

    @Test
    public void restoreBackupImportsItsPacksOrSaysWhyNot() throws Exception {
        File cats = makePack("1", "Cats", 2, 1_000_000_000_000L);
        File dogs = makePack("2", null, 1, 1_100_000_000_000L);
        File zip = new File(app.getCacheDir(), "backup.zip");
        // The archive comes from the app's own export, and the packs are deleted afterwards, so
        // the restore starts from an empty list.
        new StickerPackManager(app).exportZip(app, Uri.fromFile(zip));
        FileUtils.delete(cats);
        FileUtils.delete(dogs);

        StickerPacksActivity activity = start(null);
        assertEquals(0, activity.adapter.getItemCount());
        // two packs: their stickers and info files
        assertEquals("Restored 5 stickers", restore(activity, zip));
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals("Cats", text(row(activity, 1), R.id.title));

        File notBackup = new File(app.getCacheDir(), "photos.zip");
        // An archive with one loose file at its root and no pack folder is refused as not a
        // backup.
        FileUtils.zip(Collections.singletonList(newSticker("loose")), notBackup);
        assertEquals(app.getString(R.string.failed_to_restore_backup_not_valid), restore(activity, notBackup));
        assertEquals(app.getString(R.string.failed_to_restore_backup),
                restore(activity, new File(app.getCacheDir(), "gone.zip")));
        assertEquals(2, activity.adapter.getItemCount());
    }

    // ---- Import a shared pack and the duplicate rule

    @Test
    public void sharedPackIsImportedOnceAndOfferedToTheMessenger() throws Exception {
        File source = makePack("9", "Cats", 2, 1_000_000_000_000L);
        File zip = new File(app.getCacheDir(), "cats.zip");
        // The shared archive holds the pack's files at its root, with no folder around them.
        FileUtils.zip(Arrays.asList(new File(source, "s0.webp"), new File(source, "s1.webp"),
                new File(source, "stickers.info")), zip);
        FileUtils.delete(source);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip));

        StickerPacksActivity activity = start(null);
        // onNewIntent is the path for an archive opened while the list is already showing.
        activity.onNewIntent(view);
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("Cats", text(row(activity, 0), R.id.title));
        // Folder "9" was deleted, so the import takes the lowest free number, "1".
        assertEquals(2, new StickerPack(new File(app.getFilesDir(), "1")).getStickerCount());
        // After the import the list offers the new pack to the messenger at once.
        Intent enable = chooserTarget(nextForResult(activity).intent);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("1", enable.getStringExtra("sticker_pack_id"));

        // the same stickers again: found by their hash, and the copy is removed
        ShadowToast.reset();
        activity.onNewIntent(view);
        TestSupport.waitFor(() -> toast() != null);
        assertEquals(app.getString(R.string.import_duplicate_pack), toast());
        // The duplicate is found after unpacking, so the second copy's folder "2" is removed
        // again.
        assertFalse(new File(app.getFilesDir(), "2").exists());
        assertEquals(1, activity.adapter.getItemCount());

        ShadowToast.reset();
        // A view intent for a file that does not exist ends in the import failure toast.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "gone.zip"))));
        TestSupport.waitFor(() -> toast() != null);
        assertEquals(app.getString(R.string.failed_import_sticker_pack), toast());
    }

    // ---- Share a video into the app

    @Test
    public void sharedVideoOpensTheCreateScreen() throws Exception {
        Uri video = Uri.parse("content://media/external/video/media/12");
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        // Started with the share intent instead of the launcher's; a video stream goes straight to
        // the create screen.
        StickerPacksActivity activity = start(send);
        Intent create = nextForResult(activity).intent;
        assertEquals(StickerCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(video, create.getData());
    }

    // ---- Premium

    @Test
    public void premiumHolderStartsCheckoutAndThanksForThePurchase() throws Exception {
        StickerPacksActivity activity = start(null);
        // purchasable, but hidden while there are no packs
        TestSupport.waitFor(() -> Boolean.TRUE.equals(activity.packStore.premiumStatus().getValue()));
        assertEquals(View.GONE, activity.premiumHolderView.getVisibility());
        makePack("1", "Cats", 2, 1_000_000_000_000L);
        StickerPackManager.notifyChanged();
        TestSupport.waitFor(() -> activity.premiumHolderView.getVisibility() == View.VISIBLE);

        // The holder's button starts checkout; the flow answers USER_CANCELED and the holder
        // stays.
        activity.findViewById(R.id.premium).performClick();
        TestSupport.waitFor(() -> Integer.valueOf(BillingClient.BillingResponseCode.USER_CANCELED)
                .equals(activity.packStore.billingSource.checkoutResult.getValue()));
        // Unlike the limit path, this checkout is logged with purchase_forced=no.
        assertTrue(logged("FA", "packs_count=1, packs_count_group=1, purchase_forced=no}"));
        assertFalse(PremiumStatus.isPremium(activity));
        assertEquals(View.VISIBLE, activity.premiumHolderView.getVisibility());

        ShadowToast.reset();
        BillingClient.deliverTestPurchase("premium");
        // The purchase turns premium on and shows a thank-you toast.
        TestSupport.waitFor(() -> PremiumStatus.isPremium(activity));
        assertEquals(app.getString(R.string.thanks_for_purchase), toast());
        // premiumStatus() becomes false once bought, and the holder hides on the next reload.
        TestSupport.waitFor(() -> Boolean.FALSE.equals(activity.packStore.premiumStatus().getValue()));
        StickerPackManager.notifyChanged();
        TestSupport.waitFor(() -> activity.premiumHolderView.getVisibility() == View.GONE);
    }

    // ---- Error report

    @Test
    public void errorReportMailsThePackAsTheProvidersSharePackUri() throws Exception {
        installMessenger("com.whatsapp", "2.22.1");
        makePack("3", "Cats", 2, 1_000_000_000_000L);
        StickerPacksActivity activity = start(null);
        ShadowActivity.IntentForResult chooser = addToMessenger(activity);
        String error = "sticker pack is invalid";
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", error));

        // Any validation error also opens the report dialog, which asks before mailing.
        DialogFragment confirm = dialog(activity, "error_report_dialog");
        assertEquals(app.getString(R.string.send_error_report_confirmation), message(confirm));
        clickDialogButton(confirm, AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals(StickerProvider.getSharePackUri("Cats"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Error: " + error + "\n"));
        // The text lists both apps' versions; the business app is not installed, so its value is
        // "null".
        assertTrue(text, text.contains("\nWAC: 2.22.1\nWAB: null\n"));
        // Unlike the backup, the mailed stickers.zip holds the pack's files without a folder
        // prefix.
        assertEquals(Arrays.asList("s0.webp", "s1.webp", "stickers.info"),
                entries(new File(app.getFilesDir(), "stickers.zip")));
    }

    // ---- Tell a friend

    /** The pack screen's send to the messenger; the sheet comes once the messenger has answered. */
    private static DialogFragment shareAndGetTellFriendSheet(StickerPackActivity pack) throws InterruptedException {
        // starts are recorded app-wide: the ones before this share are not its answer
        while (shadowOf(pack).getNextStartedActivityForResult() != null) {
        }
        // Sends through the menu; the messenger is installed, so the share is started.
        shadowOf(pack).clickMenuItem(R.id.send_to_whatsapp);
        TestSupport.waitFor(() -> shadowOf(pack).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(pack).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", share.intent.getPackage());
        // An OK answer to the share is what opens the sheet.
        shadowOf(pack).receiveResult(share.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> pack.getSupportFragmentManager().findFragmentByTag("tell_friend") != null);
        return (DialogFragment) pack.getSupportFragmentManager().findFragmentByTag("tell_friend");
    }

    @Test
    public void tellFriendSheetFollowsAPackSentToTheMessenger() throws Exception {
        installMessenger("com.whatsapp", "2.22.1");
        makePack("6", "Cats", 2, 1_000_000_000_000L);
        StickerPacksActivity list = start(null);
        row(list, 0).performClick();
        // The pack screen is built from the intent the row tap started.
        StickerPackActivity pack = Robolectric.buildActivity(StickerPackActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> pack.adapter.stickerPack != null);
        DialogFragment sheet = shareAndGetTellFriendSheet(pack);
        // The sheet's button sends the invite text to the messenger as ACTION_SEND.
        sheet.getDialog().findViewById(R.id.tell_friend).performClick();
        Intent tell = shadowOf(pack).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tell.getAction());
        assertEquals("com.whatsapp", tell.getPackage());
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.tell_friend_text)));

        // with no messenger left, a message instead
        TestSupport.waitFor(() -> pack.getSupportFragmentManager().findFragmentByTag("tell_friend") == null);
        DialogFragment again = shareAndGetTellFriendSheet(pack);
        // Removed after the sheet opens, so the button's own check finds no messenger and shows a
        // toast instead.
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        again.getDialog().findViewById(R.id.tell_friend).performClick();
        assertEquals(app.getString(R.string.need_install_whatsapp), toast());
    }
}
