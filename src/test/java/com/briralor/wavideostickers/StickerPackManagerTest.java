/*
 * Checks the pack manager, which lists packs from their folders and saves and restores them as zip
 * archives. One test writes two packs with StickerProviderTest.makePack, exports them, deletes
 * them and imports them back; the other gives importZip an archive whose entry lies outside the
 * files dir.
 */
package com.briralor.wavideostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.stickers.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pack list and its zip archives, which the provider and the backups rest on. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exportThenImportRestoresPacks() throws Exception {
        File one = StickerProviderTest.makePack(context, "1", 2);
        StickerPack.writeInfo(one, "Cats", "Ann");
        File two = StickerProviderTest.makePack(context, "2", 3);
        // Distinct modification times fix the order: the newer pack 2 must be listed first, and
        // the import must restore pack 1's time.
        one.setLastModified(1_500_000_000_000L);
        two.setLastModified(1_600_000_000_000L);
        StickerPackManager manager = new StickerPackManager(context);
        assertEquals(2, manager.getPackCount());
        assertEquals("2", manager.packs.get(0).getIdentifier()); // newest first
        assertEquals(5, manager.totalStickers());
        // With packs 1 and 2 present, the next new folder is named 3.
        assertEquals("3", StickerPackManager.newPackDirectory(context).getName());

        File zip = new File(context.getCacheDir(), "backup.zip");
        manager.exportZip(context, Uri.fromFile(zip));
        for (File dir : new File[] {one, two}) {
            // Deleting both folders means the import has to rebuild them from the zip alone.
            util.FileUtils.delete(dir);
        }
        StickerPackManager.ImportResult result = StickerPackManager.importZip(context, Uri.fromFile(zip));
        assertEquals(2, result.packCount);
        assertEquals(7, result.stickerCount); // stickers and both stickers.info files
        // Reading the title and count back from the folder shows that both stickers.info and the
        // sticker files came through.
        StickerPack restored = new StickerPack(one);
        assertEquals("Cats", restored.title);
        assertEquals(2, restored.getStickerCount());
        assertEquals(1_500_000_000_000L, one.lastModified());
    }

    @Test
    public void importRefusesEntriesOutsideTheFilesDir() throws Exception {
        File zip = new File(context.getCacheDir(), "bad.zip");
        try (ZipOutputStream zs = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level above the files dir with its leading parent step.
            zs.putNextEntry(new ZipEntry("../evil/stickers.info"));
            zs.write('{');
            zs.closeEntry();
        }
        try {
            StickerPackManager.importZip(context, Uri.fromFile(zip));
            fail("imported a zip that escapes the files dir");
        } catch (IOException e) {
            // The refusal is an IOException with the message bad zip.
            assertEquals("bad zip", e.getMessage());
        }
        // The entry would land in evil beside the files dir, so that folder must not exist after
        // the refusal.
        assertTrue(!new File(context.getFilesDir().getParentFile(), "evil").exists());
    }
}
