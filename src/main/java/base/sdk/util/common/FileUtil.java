/*
 * Writes a string to a path as UTF-8 and creates any missing parent directories first.
 */
package base.sdk.util.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** Writes the text to the file (UTF-8), replacing what was there. */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is unchecked; if the directory is still missing, opening the
            // stream below throws FileNotFoundException.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
