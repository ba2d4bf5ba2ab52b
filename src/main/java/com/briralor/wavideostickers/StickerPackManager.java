/*
 * Keeps the sticker packs stored as subdirectories of the app's files directory and moves them to
 * and from zip archives. The constructor lists the files directory through a filter that is given
 * this manager, ignores the returned array, and then sorts packs. importZip reads the archive
 * twice from its content URI. The first pass collects the names of stickers.info entries. The
 * second extracts only the files whose folder has one, aborting on any entry that would resolve
 * outside the files directory, and then restores the timestamps of the new directories. exportZip
 * writes each loaded pack as one folder with its stickers, icon and info file, the same layout
 * that importZip reads. The static changed flag is shared by all instances and set through
 * notifyChanged.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import common.Utils;

import app.stickers.NumericDirFilter;
import app.stickers.PackDirFilter;
import app.stickers.SortComparator;
import app.stickers.StickerPack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;

public final class StickerPackManager {

    /**
     * packCount counts only the directories created by this import. stickerCount counts every file
     * written, including stickers.info and icon files.
     */
    public static final class ImportResult {
        public final int packCount;
        public final int stickerCount;

        public ImportResult(int packCount, int stickerCount) {
            this.packCount = packCount;
            this.stickerCount = stickerCount;
        }
    }

    /**
     * Static, so every manager and every observer share one flag. It starts as false and is only
     * ever posted as true.
     */
    public static final MutableLiveData<Boolean> changed = new MutableLiveData<>(false);

    public final ArrayList<StickerPack> packs = new ArrayList<>();

    public StickerPackManager(@NonNull Context context) {
        context.getFilesDir().listFiles(
            new PackDirFilter(this)
        );
        // After this, packs is in SortComparator.BY_MODIFIED_DESC order, and exportZip writes the
        // packs in that order.
        Collections.sort(packs, SortComparator.BY_MODIFIED_DESC);
    }

    @NonNull
    public static File newPackDirectory(@NonNull Context context) {
        // The AtomicInteger serves as a mutable holder that the filter can update, because the
        // array listFiles returns is ignored.
        AtomicInteger maxPackNum = new AtomicInteger(0);
        context.getFilesDir().listFiles(new NumericDirFilter(maxPackNum));
        // The name is the recorded maximum plus one, so it is "1" if nothing raised the holder
        // from 0. Only the File object is returned; the caller has to create the directory.
        return new File(context.getFilesDir(), Integer.toString(maxPackNum.get() + 1));
    }

    @NonNull
    public static ImportResult importZip(@NonNull Context context, @NonNull Uri zip) throws IOException {
        final File filesDir = context.getFilesDir();
        // This local set hides the field of the same name and holds full entry names such as
        // "5/stickers.info".
        final HashSet<String> packs = new HashSet<>();
        // A ZipInputStream cannot rewind, so the URI is opened once for this scan and again for
        // extraction.
        try (final ZipInputStream packzs = new ZipInputStream(new BufferedInputStream(context.getContentResolver().openInputStream(zip)))) {
            ZipEntry entry;
            while ((entry = packzs.getNextEntry()) != null) {
                if (entry.getName().endsWith("stickers.info")) {
                    packs.add(entry.getName());
                }
            }
        }
        final Map<String, Long> timestamps = new HashMap<>();
        final ArrayList<File> packDirs = new ArrayList<>();
        final int totalStickers;
        try (final ZipInputStream zs = new ZipInputStream(new BufferedInputStream(context.getContentResolver().openInputStream(zip)))) {
            int entries = 0;
            ZipEntry entry;
            while ((entry = zs.getNextEntry()) != null) {
                String rawName = entry.getName();
                File outputFile = new File(filesDir, rawName);
                // The separator is added so that a sibling such as "files2", or the files
                // directory itself, fails the prefix test. The whole import then stops with an
                // IOException, and files already written stay on disk.
                if (!outputFile.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad zip");
                }
                // Directory entries only record their time under the raw name, such as "5/".
                // Folders are created when their files are written.
                if (entry.isDirectory()) {
                    timestamps.put(entry.getName(), entry.getTime());
                    continue;
                }
                // skip files that are not inside a directory
                final int index = rawName.lastIndexOf('/');
                if (index < 0) continue;
                // skip directories without pack info
                if (!packs.contains(rawName.substring(0, index + 1) + "stickers.info")) {
                    continue;
                }
                File dir = outputFile.getParentFile();
                if (dir == null) continue;
                // A folder that already exists is reused and its files are overwritten. It is not
                // added to packDirs, so it counts toward neither packCount nor the timestamp
                // restore.
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                    packDirs.add(dir);
                }
                try (final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile, false))) {
                    int n;
                    byte[] buf = new byte[4096];
                    while ((n = zs.read(buf, 0, buf.length)) != -1) {
                        out.write(buf, 0, n);
                    }
                    zs.closeEntry();
                    out.flush();
                }
                ++entries;
                // The time is set after the output stream has closed, so the final write cannot
                // update it again.
                outputFile.setLastModified(entry.getTime());
            }
            totalStickers = entries;
        }
        // Set directory timestamps
        for (File dir: packDirs) {
            Long ts = timestamps.get(dir.getName() + '/');
            if (ts != null) {
                dir.setLastModified(ts);
            }
        }
        Utils.log("StickerPacks", "restored " + totalStickers + " stickers, " + packDirs.size() + " sticker packs");
        return new ImportResult(packDirs.size(), totalStickers);
    }

    public final void exportZip(@NonNull Context context, @NonNull Uri uri) throws IOException {
        try (final ZipOutputStream zs = new ZipOutputStream(new BufferedOutputStream(context.getContentResolver().openOutputStream(uri)))) {
            for (StickerPack pack : packs) {
                // store relative paths
                String path = pack.directory.getName();
                // add the directory itself to preserve its modification timestamp
                ZipEntry dir = new ZipEntry(path + '/');
                dir.setTime(pack.directory.lastModified());
                zs.putNextEntry(dir);
                // Copying the list keeps the added icon and info files out of pack.stickerFiles.
                ArrayList<File> files = new ArrayList<>(pack.stickerFiles);
                if (pack.getIconFile().exists()) files.add(pack.getIconFile());
                File infoFile = new File(pack.directory, "stickers.info");
                if (!infoFile.exists()) {
                    try {
                        // A missing info file is written with empty strings, so every exported
                        // folder carries the stickers.info that importZip needs.
                        StickerPack.writeInfo(pack.directory, "", "");
                    } catch (JSONException e) {
                        Utils.error("StickerPacks", "failed to write packs meta", e);
                    }
                }
                files.add(infoFile);
                for (File file : files) {
                    try (final BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                        // Only file.getName() is used, so each pack is written as one flat folder
                        // named after its directory.
                        ZipEntry entry = new ZipEntry(path + '/' + file.getName());
                        // Entry times are stored so that importZip can put them back with
                        // setLastModified.
                        entry.setTime(file.lastModified());
                        zs.putNextEntry(entry);
                        int n;
                        byte[] buf = new byte[4096];
                        while ((n = in.read(buf, 0, buf.length)) != -1) {
                            zs.write(buf, 0, n);
                        }
                    }
                }
            }
        }
    }

    public final int totalStickers() {
        int total = 0;
        for (StickerPack p: packs) total += p.getStickerCount();
        return total;
    }

    public static void notifyChanged() {
        // postValue can be called from any thread. Several posts made before the main thread
        // dispatches them reach observers as one update.
        changed.postValue(true);
    }

    public final int getPackCount() {
        return packs.size();
    }

}
