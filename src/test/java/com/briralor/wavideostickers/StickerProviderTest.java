/*
 * Tests the content provider the messenger reads sticker packs through. Each test builds pack
 * folders of small fake sticker files under the app's files dir, then reads them back through the
 * ContentResolver. makePack writes the folders, uri builds content URIs under
 * StickerProvider.AUTHORITY, and read opens a URI as a stream. The tests check the cursors from
 * metadata and stickers queries, and the bytes from stickers_asset and share URIs. The premium
 * flag is set in the "prefs" shared preferences between two queries, so the order of queries in
 * the first test matters.
 */
package com.briralor.wavideostickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.stickers.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messenger reads packs through StickerProvider. */
@RunWith(RobolectricTestRunner.class)
public class StickerProviderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Writes stickers files s0.webp, s1.webp and so on, each holding "sticker <id>/<i>" in UTF-8
     * so a read can be compared byte for byte; for id "2", s3.webp holds "sticker 2/3".
     * Modification times rise by 1000 ms per index, which gives the files a fixed time order. With
     * zero stickers only the empty folder is made.
     */
    static File makePack(Context context, String id, int stickers) throws IOException {
        File dir = new File(context.getFilesDir(), id);
        dir.mkdirs();
        for (int i = 0; i < stickers; i++) {
            File sticker = new File(dir, "s" + i + ".webp");
            try (FileOutputStream out = new FileOutputStream(sticker)) {
                out.write(("sticker " + id + "/" + i).getBytes(StandardCharsets.UTF_8));
            }
            sticker.setLastModified(1_000_000_000_000L + i * 1000L);
        }
        return dir;
    }

    /**
     * appendPath encodes each segment, so "../../secret.webp" reaches the provider as one segment
     * with its slashes escaped rather than as three path parts.
     */
    private Uri uri(String... path) {
        Uri.Builder b = new Uri.Builder().scheme("content").authority(StickerProvider.AUTHORITY);
        for (String p : path) {
            b.appendPath(p);
        }
        return b.build();
    }

    /**
     * The stream is closed by try-with-resources; a refused or missing URI surfaces as
     * FileNotFoundException from openInputStream, which the negative tests catch.
     */
    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void messengerReadsPackMetadataStickersAndFiles() throws Exception {
        // Only pack 1 gets a name and author written; pack 2 has no info, so its metadata must
        // fall back to defaults.
        File one = makePack(context, "1", 2);
        StickerPack.writeInfo(one, "Cats", "Ann");
        makePack(context, "2", 4);

        try (Cursor c = resolver.query(uri("metadata", "1"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            // the author is shown to premium users only
            assertEquals(context.getString(R.string.sticker_pack_publisher),
                    c.getString(c.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("icon", c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        // commit writes synchronously, so the provider sees the premium flag on the very next
        // query and returns the stored author "Ann" instead of the string resource.
        context.getSharedPreferences("prefs", 0).edit().putInt("premium_enabled", 1).commit();
        try (Cursor c = resolver.query(uri("metadata", "1"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("sticker_pack_publisher")));
        }
        try (Cursor c = resolver.query(uri("metadata", "2"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The fallback name is the default_sticker_pack_name resource formatted with the pack
            // id.
            assertEquals(context.getString(R.string.default_sticker_pack_name, "2"),
                    c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
        }

        try (Cursor c = resolver.query(uri("stickers", "2"), null, null, null, null)) {
            assertEquals(4, c.getCount());
            assertTrue(c.moveToFirst());
            // Column 0 holds the file name; s0.webp comes first, the sticker with the earliest
            // modification time.
            assertEquals("s0.webp", c.getString(0));
        }
        assertArrayEquals("sticker 2/3".getBytes(StandardCharsets.UTF_8), read(uri("stickers_asset", "2", "s3.webp")));

        // the icon is made from the first sticker and kept in the pack folder
        assertTrue(read(uri("stickers_asset", "1", "icon")).length > 0);
        // Reading the icon has a side effect: icon.png is written into pack 1's folder.
        assertTrue(new File(one, "icon.png").exists());
    }

    @Test
    public void stickerListIsCappedAt30AndPaddedTo3() throws Exception {
        // Pack 7 has more than 30 stickers, so its list is cut to 30. Pack 8 has one sticker, so
        // two padding rows bring it to 3. The padding name must not resolve to a file.
        makePack(context, "7", 35);
        makePack(context, "8", 1);
        try (Cursor c = resolver.query(uri("stickers", "7"), null, null, null, null)) {
            assertEquals(30, c.getCount());
        }
        try (Cursor c = resolver.query(uri("stickers", "8"), null, null, null, null)) {
            assertEquals(3, c.getCount());
            c.moveToPosition(2);
            String padding = c.getString(0);
            assertEquals("xxxxxx", padding);
            try {
                read(uri("stickers_asset", "8", padding));
                fail("the padding name must not open");
            } catch (FileNotFoundException expected) {
            }
        }
        // an empty or missing pack has no sticker list
        assertNull(resolver.query(uri("stickers", "9"), null, null, null, null));
    }

    @Test
    public void pathsOutsideTheFilesDirAreRefused() throws Exception {
        makePack(context, "1", 1);
        // The file sits in the parent of the files dir, outside the area the provider serves; both
        // URIs below would point at it if their paths were resolved.
        File secret = new File(context.getFilesDir().getParentFile(), "secret.webp");
        try (FileOutputStream out = new FileOutputStream(secret)) {
            out.write(1);
        }
        for (Uri bad : new Uri[] {uri("stickers_asset", "..", "secret.webp"), uri("stickers_asset", "1", "../../secret.webp")}) {
            try {
                read(bad);
                fail("opened " + bad);
            } catch (FileNotFoundException expected) {
            }
        }
        // A ".." pack id makes both queries return null instead of a cursor.
        assertNull(resolver.query(uri("metadata", ".."), null, null, null, null));
        assertNull(resolver.query(uri("stickers", ".."), null, null, null, null));
    }

    @Test
    public void iconFallsBackToTheDefaultIcon() throws Exception {
        // Pack 3 exists but has no stickers, and pack 4 does not exist. Both icon reads must give
        // the same non-empty fallback bytes, and that fallback is cached in the cache dir as
        // icon_invalid_1.png.
        makePack(context, "3", 0);
        byte[] empty = read(uri("stickers_asset", "3", "icon"));
        byte[] missing = read(uri("stickers_asset", "4", "icon"));
        assertTrue(empty.length > 0);
        assertArrayEquals(empty, missing);
        assertTrue(new File(context.getCacheDir(), "icon_invalid_1.png").exists());
    }

    @Test
    public void sharePackIsTheExportedZip() throws Exception {
        // The share URI serves the files dir's stickers.zip. The cursor gives a display name built
        // from the pack name plus ".zip" in column 0, and the size, here 3 bytes, in column 1.
        File zip = new File(context.getFilesDir(), "stickers.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(new byte[] {1, 2, 3});
        }
        try (Cursor c = resolver.query(StickerProvider.getSharePackUri("Cats"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Cats.zip", c.getString(0));
            assertEquals(3, c.getLong(1));
        }
        assertArrayEquals(new byte[] {1, 2, 3}, read(StickerProvider.getSharePackUri("Cats")));
    }
}
