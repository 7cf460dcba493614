/*
 * Measures or empties the internal and external cache directories, recursing through subfolders.
 */
package com.mibeno.jyjg.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除：应用的缓存目录和外部缓存目录
 */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Each child is emptied before it is deleted, since File.delete fails on a non-empty
     * directory; the cache roots themselves stay.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        // A plain file gives null from listFiles, so its length is counted; a null directory, such
        // as a missing external cache, counts as 0.
        if (files == null) return file == null ? 0 : file.length();
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    //格式化大小：B、KB、MB、GB
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // 2048 gives 2.00KB and 5 TB stays 5120.00GB; under 1024 the plain count is shown, as in
        // 0B.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return i == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[i]);
    }
}
