/*
 * Stream copying, UTF-8 reading, quiet closing, recursive deletion, an order-independent SHA-256
 * digest over files, and zipping and unzipping, all as static methods; copy is the byte loop
 * beneath readString, zip and extract.
 */
package util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The app's stream and file helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies until end of stream in 8 KiB chunks and closes neither stream; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole stream is held in memory before it is decoded as UTF-8.
        copy(in, out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any IOException from close is dropped; a null argument is a no-op.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file, so recursion stops there; failures on children
        // aren't returned, but a folder still holding something can't be deleted, so the result
        // shows them.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Also true when the file was already missing.
        return file.delete() || !file.exists();
    }

    /** SHA-256 over the contents of the files, whatever their order, as hex. */
    public static String hash(List<File> files) throws IOException {
        List<String> hashes = new ArrayList<>();
        byte[] buf = new byte[8192];
        for (File file : files) {
            // A fresh digest per file, so each file gets its own hash.
            MessageDigest digest = sha256();
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            }
            hashes.add(hex(digest.digest()));
        }
        // Sorting the per-file hashes makes the result independent of list order: [a, b] and [b,
        // a] give the same value; two identical files still count twice, and an empty list hashes
        // the empty string.
        Collections.sort(hashes);
        return hex(sha256().digest(String.join(",", hashes).getBytes(StandardCharsets.UTF_8)));
    }

    private static MessageDigest sha256() throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle only IOException.
            throw new IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Formatter prints a negative byte as unsigned: byte -1 becomes "ff", so each byte
            // gives exactly two digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Writes the files, by name only, into a new zip. */
    public static void zip(List<File> files, File zipFile) throws IOException {
        try (ZipOutputStream zs = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (File file : files) {
                // Only the name is kept, so two files with the same name in different folders make
                // ZipOutputStream throw a ZipException for the duplicate entry.
                zs.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    copy(in, zs);
                }
                zs.closeEntry();
            }
        }
    }

    /** Extracts a zip into destDir; an entry that would land outside destDir stops it. */
    public static void extract(InputStream in, File destDir) throws IOException {
        // The trailing separator keeps a sibling such as dest-other from passing the prefix test
        // for dest.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zs = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            while ((entry = zs.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside destDir and aborts the whole extraction, leaving the entries before it
                // written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    // copy reads only to the end of the current entry; closing os leaves the zip
                    // stream open for the next entry.
                    copy(zs, os);
                }
            }
        }
    }
}
