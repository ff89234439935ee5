// Stand-in for the icedcap dubbing library (com.icedcap.dubbing.utils), which no registry serves:
// deletes a directory with everything in it.
package com.icedcap.dubbing.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
