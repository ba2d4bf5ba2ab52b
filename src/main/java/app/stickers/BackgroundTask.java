package app.stickers;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import common.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import util.FileUtils;


/**
 * Each case of run() casts owner, target and payload to different types, so the objects passed in
 * must match the taskId they are built with.
 */
public final class BackgroundTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;
    public final Object owner;


    /**
     * This constructor always selects case 0, the font load. target is the Context, payload is the
     * font Uri, and owner receives the result through postValue.
     */
    public BackgroundTask(Context target, Uri payload, MutableLiveData owner) {
        this.taskId = 0;
        this.target = target;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0: {
                Object result = null;
                final ContentResolver resolver = ((Context) target).getContentResolver();
                // The owner is always answered, with null on every failure path, so a caller
                // waiting on it is never left without a reply.
                if (resolver == null) {
                    ((MutableLiveData) owner).postValue(result);

                    return;
                }
                final File fontFile = FontCache.getInstance().getFontFile((Context) target);
                // The download goes to a ".tmp" sibling first, so the existing font file stays in
                // place until new content has actually loaded as a typeface.
                final File tempFile = new File(fontFile.getAbsolutePath() + ".tmp");
                try (InputStream is = new BufferedInputStream(resolver.openInputStream((Uri) payload));
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    FileUtils.copy(is, os);
                } catch (SecurityException e) {
                    Utils.warn("LoadFontRunnable", "Unable to open stream", e);
                    ((MutableLiveData) owner).postValue(result);

                    return;
                } catch (IOException e) {
                    Utils.warn("LoadFontRunnable", "Unable to open stream", e);
                    ((MutableLiveData) owner).postValue(result);

                    return;
                }


                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromFile(tempFile);
                    // createFromFile can return the default typeface instead of failing. That
                    // result is treated as "not a font", so the file is retried as a zip archive.
                    if (typeface == Typeface.DEFAULT) {
                        typeface = null;
                    }
                } catch (Exception e) {
                    //ignore
                }
                if (typeface == null) {
                    // not a plain font file: look for a .ttf entry inside a zip archive
                    try (final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(tempFile)))) {
                        ZipEntry ze;
                        while ((ze = zipInputStream.getNextEntry()) != null) {
                            if (!ze.isDirectory() && ze.getName() != null && ze.getName().toLowerCase(Locale.US).endsWith(".ttf")) {
                                // Every matching entry is written to the same ".tmp2" path with
                                // append off, so each .ttf entry replaces the previous one.
                                final File tempFile2 = new File(fontFile.getAbsolutePath() + ".tmp2");
                                try (OutputStream os2 = new BufferedOutputStream(new FileOutputStream(tempFile2, false))) {
                                    FileUtils.copy(zipInputStream, os2);
                                }
                                typeface = Typeface.createFromFile(tempFile2);
                                if (typeface != null && typeface != Typeface.DEFAULT) {
                                    // The old font file is deleted first so that renameTo has a
                                    // free target. A failed delete or rename is only logged.
                                    if (fontFile.exists() && !fontFile.delete()) {
                                        Utils.warn("LoadFontRunnable", "failed to delete " + fontFile.getAbsolutePath());
                                    }
                                    if (!tempFile2.renameTo(fontFile)) {
                                        Utils.warn("LoadFontRunnable", "failed to rename " + tempFile2.getAbsolutePath() + " to " + fontFile.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In this branch ".tmp" was only a source for extraction, so it is removed. In
                    // the plain-font branch it is renamed instead.
                    if (!tempFile.delete()) {
                        Utils.warn("LoadFontRunnable", "failed to delete " + tempFile.getAbsolutePath());
                    }
                } else {
                    if (fontFile.exists() && !fontFile.delete()) {
                        Utils.warn("LoadFontRunnable", "failed to delete " + fontFile.getAbsolutePath());
                    }
                    if (!tempFile.renameTo(fontFile)) {
                        Utils.warn("LoadFontRunnable", "failed to rename " + tempFile.getAbsolutePath() + " to " + fontFile.getAbsolutePath());
                    }
                }
                if (typeface == null || typeface == Typeface.DEFAULT) {
                    ((MutableLiveData) owner).postValue(null);
                    return;
                }

                final FontCache fontCache = FontCache.getInstance();
                // The cached typeface is cleared while holding the font cache's own monitor,
                // and before loadTypeface, so the reload is not served the typeface held from
                // before the file was replaced.
                synchronized (fontCache) {
                    fontCache.typeface = null;
                }

                result = FontCache.getInstance().loadTypeface((Context) target);

                ((MutableLiveData) owner).postValue(result);
                return;
            }
        }
    }

}
