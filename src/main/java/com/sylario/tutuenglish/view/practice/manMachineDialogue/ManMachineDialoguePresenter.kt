/*
 * Sends the given speaking count to the server as a one-entry map.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.base.BasePresenter

class ManMachineDialoguePresenter : BasePresenter<ManMachineDialogueContract.View>(),
    ManMachineDialogueContract.Presenter {

    override fun speakingRecs(count: Int) {
        val map = mutableMapOf<String, Int>()
        map["times"] = count
        // The callback is empty, so the view is never updated.
        httpRequest(service.speakingRecs(map)) { }
    }
}
