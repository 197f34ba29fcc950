/*
 * Parses each sing-engine result JSON into a SentenceResult with Gson. It then posts the result to
 * the UI thread, where a runnable hands it to the activity's handlerResult.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import com.sylario.tutuenglish.data.practice.SentenceResult
import com.sylario.tutuenglish.listener.SingEngineResultListenerAdapter
import com.google.gson.Gson

import org.json.JSONObject

class SentenceFollowUpResultListener(val activity: SentenceFollowUpActivity) :
    SingEngineResultListenerAdapter() {
    override fun onResult(jsonObject: JSONObject?) {
        val sentenceResult = Gson().fromJson(jsonObject.toString(), SentenceResult::class.java)
        activity.runOnUiThread(SentenceFollowUpResultRunnable(this, sentenceResult))
    }
}
