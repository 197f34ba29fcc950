/*
 * Walks the internal and external cache directories: it adds up file sizes for a readable total
 * and deletes each directory's children for a clear.
 */
package com.sylario.tutuenglish.util.cache

import android.content.Context

import java.io.File

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
object DataCleanManager {

    /**
     * The size of cacheDir plus externalCacheDir, e.g. "12.5KB" below 1 MB and "3.2MB" above.
     */
    fun getTotalCacheSize(context: Context): String {
        // externalCacheDir can be null when external storage is unavailable; getFolderSize counts
        // that as 0.
        val size = getFolderSize(context.cacheDir) + getFolderSize(context.externalCacheDir)
        val kb = size / 1024.0
        // 12800 bytes gives 12.5 KB and prints "12.5KB"; 1048576 bytes gives kb = 1024 and prints
        // "1.0MB".
        return if (kb < 1024) String.format("%.1fKB", kb) else String.format("%.1fMB", kb / 1024)
    }

    /**
     * Deletes everything inside cacheDir and externalCacheDir; the directories themselves stay.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles returns null when the directory cannot be read, which counts as 0 bytes.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        // Only the children are deleted, so the cache directories themselves remain for later use.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
