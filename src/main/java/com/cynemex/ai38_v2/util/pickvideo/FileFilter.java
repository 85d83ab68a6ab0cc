package com.cynemex.ai38_v2.util.pickvideo;

import android.app.Activity;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.cynemex.ai38_v2.util.pickvideo.beans.Directory;
import com.cynemex.ai38_v2.util.pickvideo.beans.NormalFile;
import com.cynemex.ai38_v2.util.pickvideo.callback.FilterResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Scans the device storage for files with the given suffixes and groups them by folder.
 */
public class FileFilter {

    /**
     * Scans off the main thread; the callback gets the folders (sorted by path, files by name) on
     * the main thread. Suffixes match case-insensitively; null suffixes match every file. Hidden
     * files and folders (a leading dot) are skipped.
     */
    public static void getFiles(Activity activity, FilterResultCallback<NormalFile> callback, String[] suffixes) {
        new Thread(() -> {
            List<Directory<NormalFile>> directories = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), suffixes, directories);
            Collections.sort(directories, (a, b) -> a.getPath().compareTo(b.getPath()));
            activity.runOnUiThread(() -> callback.onResult(directories));
        }).start();
    }

    private static void scan(File folder, String[] suffixes, List<Directory<NormalFile>> directories) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children, (a, b) -> a.getName().compareTo(b.getName()));
        Directory<NormalFile> directory = null;
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, suffixes, directories);
            } else if (matches(child.getName(), suffixes)) {
                if (directory == null) {
                    directory = new Directory<>();
                    directory.setName(folder.getName());
                    directory.setPath(folder.getAbsolutePath());
                    directories.add(directory);
                }
                NormalFile file = new NormalFile();
                file.setPath(child.getAbsolutePath());
                file.setName(child.getName());
                file.setSize(child.length());
                file.setMimeType(mimeType(child.getName()));
                directory.addFile(file);
            }
        }
    }

    static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    static boolean matches(String name, String[] suffixes) {
        if (suffixes == null) {
            return true;
        }
        String suffix = suffix(name);
        for (String s : suffixes) {
            if (s.equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The MIME type of a file name, or null when it is not known. */
    static String mimeType(String name) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(name).toLowerCase(Locale.ROOT));
    }
}
