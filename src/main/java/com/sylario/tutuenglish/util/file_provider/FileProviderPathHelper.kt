/*
 * Maps each kind of file to a named subfolder of app-specific external storage; it only builds
 * File paths and never creates the directories.
 */
package com.sylario.tutuenglish.util.file_provider

import android.content.Context

import java.io.File

/**
 * 各类文件的存放目录
 */
object FileProviderPathHelper {

    /**
     * Photos and posters sit under the external cache dir, while the share folders below use the
     * external files dir.
     */
    fun getPhotoFileDir(context: Context) = File(context.externalCacheDir, "photo")
    fun getPosterFileDir(context: Context) = File(context.externalCacheDir, "poster")

    //友盟分享的文件路径
    fun getUmengShareFileDir(context: Context) = File(context.getExternalFilesDir(null), "umengShare")

    //抖音分享的文件路径
    fun getDouyinShareFileDir(context: Context) = File(context.getExternalFilesDir(null), "douyinShare")
}
