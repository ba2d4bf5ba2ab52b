/*
 * Wraps one sticker pack directory. Construction reads title and author from the optional
 * stickers.info JSON and snapshots the webp files sorted oldest first, and the other methods
 * derive icon, name, hash and install state from that snapshot. Nothing here refreshes the list,
 * so directory changes need a new instance. appsInstalled holds a result only after
 * checkAppsInstalled has been called.
 */
package app.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.integration.webp.WebpBitmapFactory;
import com.bumptech.glide.integration.webp.WebpFrame;
import com.bumptech.glide.integration.webp.WebpImage;
import com.briralor.wavideostickers.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class StickerPack {

    public final File directory;
    public final ArrayList<File> stickerFiles;
    public String title;
    public String author;
    public boolean appsInstalled;

    public StickerPack(File stickersDir) {
        directory = stickersDir;

        String jsonString = null;
        File stickerInfoFile = new File(stickersDir, "stickers.info");
        if (stickerInfoFile.exists()) {
            try {
                try (FileInputStream fis = new FileInputStream(stickerInfoFile)) {
                    jsonString = util.FileUtils.readString(fis);
                }

                // Without an info file, title and author stay null. A malformed file is logged and
                // leaves them null, and optString returns an empty string for absent keys, which
                // getDisplayName's isEmpty check treats the same as null.
                JSONObject json = new JSONObject(jsonString);
                title = json.optString("title");
                author = json.optString("author");
            } catch (IOException | JSONException e) {
                common.Utils.error("StickerPack","error reading sticker pack info", e);
            }
        }

        stickerFiles = new ArrayList();
        // listFiles returns null for a missing or unreadable directory, which leaves the list
        // empty and makes isEmpty true.
        File [] files = stickersDir.listFiles(WebpFileFilter.INSTANCE);
        if (files != null) {
            stickerFiles.addAll(Arrays.asList(files));
            Collections.sort(stickerFiles, StickerComparator.byModifiedTime);
        }
    }

    /**
     * Replaces stickers.info with both fields. closeQuietly in the finally block closes the writer
     * even when put or write throws.
     */
    public static void writeInfo(File stickersDir, String title, String author) throws IOException, JSONException {
        FileWriter writer = null;
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("author", author);

            writer = new FileWriter(new File(stickersDir, "stickers.info"));
            writer.write(json.toString());
            writer.flush();
        } finally {
            util.FileUtils.closeQuietly(writer);
        }
    }

    public final void createIcon() throws IOException {
        if (stickerFiles.isEmpty()) {
            throw new FileNotFoundException("cannot create icon for empty sticker pack " + directory.getAbsolutePath());
        }

        File imageFile = stickerFiles.get(0);
        Bitmap icon = WebpBitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (icon != null) {
            // A 512x512 decode is scaled down to 96x96 with filtering, while a bitmap that is
            // already 96x96 is kept as it is.
            if (icon.getWidth() != 96 || icon.getHeight() != 96) {
                icon = Bitmap.createScaledBitmap(icon, 96, 96, true);
            }
        } else {
            // When the bitmap decoder returns null, the whole file is read into memory and its
            // first frame is rendered into a new 96x96 ARGB bitmap through WebpImage. Both the
            // frame and the image are disposed afterwards.
            byte [] bytes;
            try (FileInputStream in = new FileInputStream(imageFile); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                util.FileUtils.copy(in, out);
                bytes = out.toByteArray();
            }
            WebpImage webpImage = WebpImage.create(bytes);
            if (webpImage != null) {
                WebpFrame webpFrame = webpImage.getFrame(0);
                if (webpFrame != null) {
                    icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                    webpFrame.renderFrame(96, 96, icon);
                    webpFrame.dispose();
                    webpImage.dispose();
                } else {
                    webpImage.dispose();
                }
            }
        }

        // If both decoders fail, the exception message records whether the file exists and how
        // long it is.
        if (icon == null) {
            throw new FileNotFoundException("failed to decode " + imageFile.getAbsolutePath() + " exists:" + imageFile.exists() + " length:" + imageFile.length());
        }

        try (FileOutputStream out = new FileOutputStream(getIconFile())) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pixels are released after compressing, so the bitmap must not be used past this
        // point.
        icon.recycle();
    }

    public final File getIconFile() {
        return new File(directory, "icon.png");
    }

    public final String getIdentifier() {
        return directory.getName();
    }

    public final String getDisplayName(Context context) {
        if (TextUtils.isEmpty(title)) {
            String number;
            try {
                // A numeric directory name such as 1234 is formatted for the locale, for example
                // 1,234 in US English. A name that fails parseInt, such as a non-number or a value
                // past int range, is used unchanged.
                number = NumberFormat.getInstance().format(Integer.parseInt(directory.getName()));
            } catch (Exception e) {
                number = directory.getName();
            }
            return context.getString(R.string.default_sticker_pack_name, number);
        }
        return title;
    }

    public final int getStickerCount() {
        return stickerFiles.size();
    }

    public final String getStickerPath(int index) {
        return stickerFiles.get(index).getAbsolutePath();
    }

    public final boolean isEmpty() {
        return stickerFiles.isEmpty();
    }

    /**
     * Returns null both for an empty pack and when hashing throws, so callers must handle null.
     */
    public final String getHash() {
        if (isEmpty()) {
            return null;
        }
        try {
            return util.FileUtils.hash(stickerFiles);
        } catch (IOException e) {
            common.Utils.error("StickerPack", "error calculating hash", e);
            return null;
        }
    }

    public final void checkAppsInstalled(final Context context) {
        boolean installed;
        String id = getIdentifier();
        try {
            boolean addedToWa = PackStatusChecker.isAdded(context, id, "com.whatsapp");
            boolean addedToWab = PackStatusChecker.isAdded(context, id, "com.whatsapp.w4b");
            // True only when the pack is reported as added in both target packages. Any exception
            // from either check counts as not installed.
            installed = addedToWa && addedToWab;
        } catch (Exception e) {
            installed = false;
        }
        appsInstalled = installed;
    }
}
