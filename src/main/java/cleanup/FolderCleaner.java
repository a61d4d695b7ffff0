package cleanup;

import java.io.File;

/**
 * Deletes a folder with everything under it (the settings screen's clear cache).
 */
public class FolderCleaner {

    public static void deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        folder.delete();
    }
}
