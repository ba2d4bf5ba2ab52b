/*
 * Serves sticker packs stored under the app's files directory to other apps through a content
 * provider. query returns cursors of pack metadata, per-pack sticker file names, or the display
 * name and size of a shared archive. openFile returns descriptors for pack icons, sticker files
 * and that archive. Each request is routed by the static uriMatcher to an integer code, and both
 * query and openFile switch on that code. Pack and sticker names taken from the URI go through
 * resolveChild, so the file reached must sit directly inside the expected directory. For some
 * missing or unusable inputs, fallback images are written once to the cache directory and reused
 * on later calls.
 */
package com.briralor.wavideostickers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import common.Utils;

import app.stickers.PremiumStatus;
import app.stickers.StickerPack;
import util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.example.wavideostickers.provider";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";
    public static final String SHARE_PACK = "share_pack";
    public static final String PACK_NAME = "name";
    /**
     * Codes returned by uriMatcher; a URI matching no pattern yields UriMatcher.NO_MATCH, which
     * falls to the default branch of each switch.
     */
    private static final int METADATA_CODE = 1;
    private static final int STICKERS_CODE = 2;
    private static final int STICKERS_ICON_CODE = 3;
    private static final int STICKERS_FILE_CODE = 4;
    private static final int SHARE_PACK_CODE = 5;

    /**
     * Order matters because query adds row values by position; the METADATA branch adds exactly
     * seven values in this order.
     */
    public static final String[] metadataColumns = new String[]{
            "sticker_pack_identifier",
            "sticker_pack_name",
            "sticker_pack_publisher",
            "sticker_pack_icon",
            "android_play_store_link",
            "image_data_version",
            "animated_sticker_pack"
    };

    /**
     * The STICKERS branch adds only the file name to each row, so the emoji column of every row
     * stays null.
     */
    public static final String[] stickerColumns = new String[]{
            "sticker_file_name",
            "sticker_emoji"
    };

    /**
     * The share pack branch of query fills both columns, giving a display name and byte size for
     * the archive.
     */
    public static final String[] fileColumns = new String[]{
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
    };

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each "*" matches one path segment, so a metadata or stickers URI carries exactly one
        // identifier after its prefix. share_pack has no wildcard, and its pack name travels as a
        // query parameter.
        uriMatcher.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE);
        uriMatcher.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        // UriMatcher tries children in the order they were added, so the literal "icon" pattern
        // must be added before the two-wildcard pattern or icon URIs would match
        // STICKERS_FILE_CODE.
        uriMatcher.addURI(AUTHORITY, STICKERS_ASSET + "/*/icon", STICKERS_ICON_CODE);
        uriMatcher.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_FILE_CODE);
        uriMatcher.addURI(AUTHORITY, SHARE_PACK, SHARE_PACK_CODE);
    }

    /**
     * Converts a ContentProvider mode string to ParcelFileDescriptor flags, for example "rw" to
     * READ_WRITE|CREATE and "wa" to WRITE_ONLY|CREATE|APPEND; "w" and "wt" are handed to
     * ParcelFileDescriptor.parseMode.
     */
    public static int toOpenMode(String mode) {
        // Checked first because switching on a null String would throw NullPointerException rather
        // than this message.
        if (mode == null) {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        switch (mode) {
            case "r":
                return ParcelFileDescriptor.MODE_READ_ONLY;
            case "w":
            case "wt":
                return ParcelFileDescriptor.parseMode(mode);
            case "wa":
                return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                        | ParcelFileDescriptor.MODE_APPEND;
            case "rw":
                return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
            case "rwt":
                return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                        | ParcelFileDescriptor.MODE_TRUNCATE;
            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    public static Uri getSharePackUri(String name) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(SHARE_PACK)
                .appendQueryParameter(PACK_NAME, name)
                .build();
    }

    /**
     * Canonicalizes both paths, resolving ".." and symbolic links, then accepts only a file whose
     * direct parent is the canonical base. Example: "p1" gives base/p1 and passes; "../x", "a/b"
     * and "." all end up with a different parent and throw. Any IOException becomes
     * FileNotFoundException so callers handle a single exception type.
     */
    private static File resolveChild(File base, String name) throws FileNotFoundException {
        if (name == null) {
            throw new FileNotFoundException();
        }
        final File baseDir;
        final File file;
        try {
            baseDir = base.getCanonicalFile();
            file = new File(baseDir, name).getCanonicalFile();
        } catch (IOException e) {
            throw new FileNotFoundException();
        }
        if (!baseDir.equals(file.getParentFile())) {
            throw new FileNotFoundException();
        }
        return file;
    }

    /**
     * Returns a 96x96 PNG in the cache directory, rendered from the default drawable on the first
     * call. Once the file exists it is returned as is.
     */
    public final File getDefaultIconFile() throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            throw new FileNotFoundException();
        }
        File iconFile = new File(context.getCacheDir(), "icon_invalid_1.png");
        if (iconFile.exists()) {
            return iconFile;
        }
        Bitmap defaultIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_default);
        // Scaling to a fixed square ignores the source aspect ratio; the filter flag smooths the
        // result.
        Bitmap resized = Bitmap.createScaledBitmap(defaultIcon, 96, 96, true);
        FileOutputStream outStream = new FileOutputStream(iconFile);
        // PNG is lossless, so the quality argument has no effect here.
        resized.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        resized.recycle();
        FileUtils.closeQuietly(outStream);
        return iconFile;
    }

    /**
     * Copies the bundled placeholder asset into the cache directory once, then returns that copy.
     * An IOException is logged and rethrown as FileNotFoundException, the only checked exception
     * openFile declares.
     */
    public final File getPlaceholderStickerFile() throws FileNotFoundException {
        if (getContext() == null) {
            throw new FileNotFoundException();
        }

        File stickerFile = new File(getContext().getCacheDir(), "sticker_invalid.webp");
        if (stickerFile.exists()) {
            return stickerFile;
        }

        final AssetManager assetManager = getContext().getAssets();
        try {
            InputStream instream = assetManager.open("sticker_placeholder.webp");
            FileOutputStream outstream = new FileOutputStream(stickerFile);
            FileUtils.copy(instream, outstream);
            FileUtils.closeQuietly(instream);
            FileUtils.closeQuietly(outstream);
            return stickerFile;
        } catch (IOException e) {
            Utils.error("StickerProvider", "failed to create invalid sticker placeholder", e);
            throw new FileNotFoundException();
        }
    }

    @Override
    public final String getType(Uri uri) {
        // MIME type per match code; an unmatched URI throws IllegalArgumentException instead of
        // returning null.
        switch (uriMatcher.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd.com.example.wavideostickers.provider.sticker.packs";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd.com.example.wavideostickers.provider.sticker.items";
            case STICKERS_FILE_CODE:
                return "image/webp";
            case STICKERS_ICON_CODE:
                return "image/png";
            case SHARE_PACK_CODE:
                return "application/vnd.com.example.wa-video-stickers-archive";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every branch opens with toOpenMode(mode), so an unknown mode throws
        // IllegalArgumentException. METADATA and STICKERS URIs reach the default branch and throw
        // FileNotFoundException. When getContext() is null, the branch breaks and the method
        // returns null.
        switch (uriMatcher.match(uri)) {
            case STICKERS_ICON_CODE:
                if (getContext() != null) {
                    List<String> pathSegments = uri.getPathSegments();
                    // The pack name is the second-to-last segment, so at least two segments are
                    // needed; for stickers_asset/p1/icon the pack is "p1".
                    if (pathSegments.size() < 2) {
                        return ParcelFileDescriptor.open(getDefaultIconFile(), toOpenMode(mode));
                    }
                    String pack = pathSegments.get(pathSegments.size() - 2);
                    final File packFile = resolveChild(getContext().getFilesDir(), pack);
                    final StickerPack stickerPack = new StickerPack(packFile);
                    final File iconFile = stickerPack.getIconFile();
                    // Fallback order: a missing pack directory or a pack without stickers gets the
                    // default icon. Otherwise createIcon is tried, and a failure also falls back
                    // to the default. After a successful create, later requests find the icon file
                    // and skip this block.
                    if (!iconFile.exists()) {
                        if (!packFile.exists()) {
                            Utils.warn("StickerProvider", "open pack icon for missing pack " + uri);
                            return ParcelFileDescriptor.open(getDefaultIconFile(), toOpenMode(mode));
                        }
                        if (stickerPack.getStickerCount() == 0) {
                            Utils.warn("StickerProvider", "open pack icon for empty pack " + uri);
                            return ParcelFileDescriptor.open(getDefaultIconFile(), toOpenMode(mode));
                        }
                        try {
                            stickerPack.createIcon();
                        } catch (IOException e) {
                            Utils.error("StickerProvider", "failed to create sticker pack icon", e);
                            return ParcelFileDescriptor.open(getDefaultIconFile(), toOpenMode(mode));
                        }
                    }
                    return ParcelFileDescriptor.open(iconFile, toOpenMode(mode));
                }
                break;

            case STICKERS_FILE_CODE:
                if (getContext() != null) {
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments.size() < 2) {
                        return ParcelFileDescriptor.open(getPlaceholderStickerFile(), toOpenMode(mode));
                    }
                    // For stickers_asset/p1/a.webp the pack is "p1" and the sticker is "a.webp".
                    String pack = pathSegments.get(pathSegments.size() - 2);
                    String sticker = uri.getLastPathSegment();
                    // Tested before any file lookup, so this name never resolves to a real file
                    // even if one exists with it.
                    if ("xxxxxx".equals(sticker)) {
                        throw new FileNotFoundException();
                    }
                    if (sticker == null) {
                        return ParcelFileDescriptor.open(getPlaceholderStickerFile(), toOpenMode(mode));
                    }
                    // Two checks: the pack must be a direct child of the files directory and the
                    // sticker a direct child of that pack; failing either throws
                    // FileNotFoundException.
                    final File stickerPackDir = resolveChild(getContext().getFilesDir(), pack);
                    return ParcelFileDescriptor.open(resolveChild(stickerPackDir, sticker), toOpenMode(mode));
                }
                break;

            case SHARE_PACK_CODE:
                final Context context = getContext();
                if (context != null) {
                    // The archive is the fixed stickers.zip whatever name the URI carries; the
                    // name only affects the display name reported by query.
                    final File packFile = new File(context.getFilesDir(), "stickers.zip");
                    return ParcelFileDescriptor.open(packFile, toOpenMode(mode));
                }
                break;
            default:
                throw new FileNotFoundException();
        }
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case SHARE_PACK_CODE:
                final String packName = uri.getQueryParameter(PACK_NAME);
                final Context context = getContext();
                if (context == null) {
                    return null;
                }
                final MatrixCursor cursor = new MatrixCursor(fileColumns);
                final File packFile = new File(context.getFilesDir(), "stickers.zip");
                final MatrixCursor.RowBuilder builder = cursor.newRow();
                // For name "Cats" the display name is "Cats.zip"; a missing or empty name uses the
                // localized sticker_pack string plus ".zip".
                builder.add((TextUtils.isEmpty(packName) ?
                        getContext().getString(R.string.sticker_pack) : packName) + ".zip");
                // File.length() gives 0 when the archive does not exist.
                builder.add(packFile.length());
                return cursor;

            case STICKERS_ICON_CODE:
                return null;

            case STICKERS_CODE:
                final String packIdentifier = uri.getLastPathSegment();
                if (getContext() == null) {
                    return null;
                }
                final File stickerPackDir;
                try {
                    stickerPackDir = resolveChild(getContext().getFilesDir(), packIdentifier);
                } catch (FileNotFoundException e) {
                    return null;
                }
                final StickerPack stickerPack = new StickerPack(stickerPackDir);
                // An empty pack yields no cursor at all, so the padding below applies only to
                // packs with one or two stickers.
                if (stickerPack.isEmpty()) {
                    return null;
                }
                // n counts rows added. The loop stops after 30 names in stickerFiles order, so a
                // 40-sticker pack lists its first 30 and a 1-sticker pack ends with 1 real row
                // plus 2 padded rows.
                int n = 0;
                final MatrixCursor result = new MatrixCursor(stickerColumns);
                for (File sticker : stickerPack.stickerFiles) {
                    result.newRow().add(sticker.getName());
                    if (++n >= 30) {
                        break;
                    }
                }
                // pad to at least three rows with a name that openFile rejects
                while (n < 3) {
                    result.newRow().add("xxxxxx");
                    ++n;
                }
                return result;

            case METADATA_CODE: {
                final String identifier = uri.getLastPathSegment();
                final Context packageContext = getContext();
                if (packageContext == null) {
                    return null;
                }
                final File packDir;
                try {
                    packDir = resolveChild(getContext().getFilesDir(), identifier);
                } catch (FileNotFoundException e) {
                    return null;
                }
                final StickerPack sp = new StickerPack(packDir);
                final MatrixCursor metadataCursor = new MatrixCursor(metadataColumns);
                final MatrixCursor.RowBuilder row = metadataCursor.newRow();
                // Values follow metadataColumns by position: identifier, name, publisher, icon
                // file name, store link, data version, animated flag.
                row.add(identifier);
                row.add(sp.getDisplayName(packageContext));
                // The pack's own author is shown only when PremiumStatus.isPremium is true;
                // otherwise, or when the author is empty, the publisher string resource is used.
                final String author = PremiumStatus.isPremium(packageContext) ? sp.author : "";
                row.add(TextUtils.isEmpty(author) ? packageContext.getString(R.string.sticker_pack_publisher) : author);
                // The literal "icon" matches the last segment of the STICKERS_ICON_CODE pattern.
                row.add("icon");

                row.add("https://play.google.com/store/apps/details?id=com.example.wavideostickers");

                // The data version is the newest modification time among the pack directory, each
                // sticker file and stickers.info, written as a decimal string. Example: directory
                // 1000, stickers 1500 and 1200, info 1800 gives "1800". A missing stickers.info
                // adds 0, since File.lastModified returns 0 for it.
                long updated = packDir.lastModified();
                for (File sticker : sp.stickerFiles) {
                    updated = Math.max(updated, sticker.lastModified());
                }
                updated = Math.max(updated, new File(sp.directory, "stickers.info").lastModified());

                row.add(Long.toString(updated));
                row.add(1);
                return metadataCursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Writes are not supported: insert returns no URI, and delete and update report zero affected
     * rows.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
