/*
 * Accepts only regular files whose name ends in a ".webp" extension, matched case-sensitively, so
 * "a.WEBP" is rejected.
 */
package app.stickers;

import java.io.File;
import java.io.FileFilter;

public final class WebpFileFilter implements FileFilter {
    public static final WebpFileFilter INSTANCE = new WebpFileFilter();

    @Override
    public final boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        String path = file.getAbsolutePath();
        int dotIndex = path.lastIndexOf('.');

        // A dot in a directory name, as in "/x.y/file", is ignored because the last separator
        // follows it.
        if (path.lastIndexOf(File.separator) > dotIndex) {
            dotIndex = -1;
        }
        String extension = "";
        if (dotIndex >= 0) {
            extension = path.substring(dotIndex + 1);
        }
        return "webp".equals(extension);
    }
}
