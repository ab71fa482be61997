/*
 * Helpers for the sign-in modules' files: a folder under the app's files directory, whole-file
 * reads and whole-file writes, each logging I/O errors instead of throwing them.
 */
package ru.pelraro.mrgservice.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;

public final class MRGSFileManager {
    private MRGSFileManager() {
    }

    /**
     * The folder of the sign-in modules' files in the app's private storage.
     */
    public static String getAuthPath() {
        // Needs MRGService's application context to be set already; mkdirs runs on every call and
        // its result is not checked, so the path comes back whether or not the folder was just
        // made.
        File dir = new File(MRGService.getAppContext().getFilesDir(), "mrgs/auth");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static byte[] readFile(File file) {
        // A directory or an absent path is not a regular file, so both give null here without
        // logging.
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            MRGSLog.error(e);
            return null;
        }
    }

    public static void writeFile(byte[] data, File file) {
        // FileOutputStream replaces any existing content; the parent folder must exist, otherwise
        // the open fails with an IOException that is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            MRGSLog.error(e);
        }
    }
}
