/*
 * Receives the sing engine's JSON result, maps it to SentenceResult with a new Gson instance each
 * time, and hands it, with this listener, to ResultRunnable on the activity's UI thread.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.data.practice.SentenceResult
import com.sylario.tutuenglish.listener.SingEngineResultListenerAdapter
import com.google.gson.Gson

import org.json.JSONObject

class ManMachineDialogueListener(val activity: ManMachineDialogueActivity) : SingEngineResultListenerAdapter() {

    override fun onResult(jsonObject: JSONObject?) {
        // Parsing happens on the engine callback thread; a null JSONObject becomes the string
        // "null", which Gson turns into a null SentenceResult.
        activity.runOnUiThread(ResultRunnable(this, Gson().fromJson(jsonObject.toString(), SentenceResult::class.java)))
    }
}
