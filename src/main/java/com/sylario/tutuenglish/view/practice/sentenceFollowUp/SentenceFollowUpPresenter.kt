/*
 * Supports the sentence follow-up practice screen by sending a speaking count to the app's service
 * and by looking up words in an online dictionary. getTranslation cleans the text, builds a signed
 * query and fetches it with OkHttp off the main thread. The reply is parsed into a Translation,
 * and its first pronunciation audio URL is stored in textPH. The text view update and optional
 * playback are then posted to the main thread. Each lookup that has symbols overwrites textPH.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.practice.Translation
import com.sylario.tutuenglish.util.app.CommonUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import okhttp3.Cache
import okhttp3.Callback
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SentenceFollowUpPresenter : BasePresenter<SentenceFollowUpContract.View>(),
    SentenceFollowUpContract.Presenter {
    /**
     * Holds the pronunciation audio URL from the latest lookup that had symbols, and stays ""
     * until one arrives.
     */
    var textPH = ""
    override fun speakingRecs(count: Int) {
        val args = LinkedHashMap<String, Int>()
        // The count is sent under the key "times".
        args.put("times", count)
        httpRequest(service.speakingRecs(args), {

        })
    }

    /**
     * Trims whitespace, lowercases with the default locale and strips the listed punctuation, so "
     * Hello!" becomes "hello" while inner spaces remain.
     */
    private fun wordTrim(word: String): String {
        return word.trim().toLowerCase(Locale.getDefault()).replace(",", "").replace(".", "").replace("\"", "")
            .replace("!", "").replace("?", "").replace(":", "").replace(";", "").replace("…", "")
    }

    fun getTranslation(text: String, view: TextView?, play: Boolean) {
        var args = LinkedHashMap<String, String>()
        val words = wordTrim(text)
        args.put("type", "1")
        args.put("words", words)
        args.put("videoReadId", "1")
        // The same timestamp goes into both the URL and the signed string, so the two stay
        // consistent.
        val timeStamp = System.currentTimeMillis();
        val request = Request.Builder()
        // signature: lowercase MD5 of path, client, key, timestamp, word and secret
        request.url(
            "https://dict.iciba.com/dictionary/word/query/web?client=6&key=YOUR_ICIBA_KEY&timestamp=" + timeStamp + "&word=" + words + "&signature=" + EncryptUtils.encryptMD5ToString(
                "/dictionary/word/query/web6YOUR_ICIBA_KEY"
                        + timeStamp + words + "YOUR_ICIBA_SECRET"
            ).toLowerCase(Locale.getDefault())
        )
        val cacheDirectory = File(
            TuTuApplication.tuTuApplication.getCacheDir(),
            "http"
        )
        // Responses are cached on disk in the app cache directory's "http" folder, capped at 10
        // MiB.
        val cacheSize: Long = 10 * 1024 * 1024 // 10 MiB
        val cache = Cache(cacheDirectory, cacheSize)
        val request1 = request.build()
        OkHttpClient.Builder().cache(cache).build().newCall(request1).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read whole as UTF-8, and a null body skips all handling.
                val data = response.body()?.source()?.readUtf8()
                data?.let {
                    // With no view, the parsed reply is discarded.
                    if (view != null)
                        try {
                            val newsResponse: Translation =
                                GsonUtils.fromJson(it, Translation::class.java)
                            // Returning here leaves textPH at its previous value.
                            if (newsResponse.message?.baesInfo?.symbols.isNullOrEmpty()) {
                                ToastUtils.showShort("暂无释义")
                                return
                            }
                            // prefer American audio, then British, then TTS
                            textPH = newsResponse.message?.baesInfo?.symbols?.get(0)?.ph_am_mp3 ?: ""
                            if (textPH.isEmpty())
                                textPH =
                                    newsResponse.message?.baesInfo?.symbols?.get(0)?.ph_en_mp3 ?: ""
                            if (textPH.isEmpty())
                                textPH =
                                    "" + newsResponse.message?.baesInfo?.symbols?.get(0)?.ph_tts_mp3
                            val text = CommonUtils.parseTranslate(newsResponse)
                            // onResponse runs on an OkHttp worker thread, so the TextView must be
                            // updated through the main looper.
                            Handler(
                                Looper.getMainLooper()
                            ).post {
                                if (text.length > 0) {
                                    view.setText(text)
                                    // Audio plays only when a translation text was produced and
                                    // play is true.
                                    if (play)
                                        mView?.playAudio(textPH)
                                } else
                                    view.setText("暂无释义")

                            }
                        } catch (e: Exception) {
                            ToastUtils.showShort("暂无释义")
                        }
                }
            }

            // Network failures give no feedback and leave the view unchanged.
            override fun onFailure(call: Call, e: IOException) {

            }
        })
    }
}
