/*
 * Play-complete callback that may show the activity's one-time guide; hasShowGuide on the activity
 * is the shared flag, set right after showGuide so later completions return at once.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class ManMachineDialogueRetryListener(private val view: ManMachineDialogueItemView, private val activity: ManMachineDialogueActivity, private val position: Int) : MyExoPlayer.OnPlayCompleteListener {

    override fun onComplete() {
        if (activity.hasShowGuide) {
            return
        }
        // The guide appears once, after a score of at least 60 or more than one retry, and never
        // on the last item.
        if (view.mCache.score >= 60 || view.tryAgain > 1) {
            // For example, with 5 lines position 4 skips the guide and leaves the flag false.
            if (position < activity.mSubject.sourceVOS.size - 1) {
                activity.showGuide()
                activity.hasShowGuide = true
            }
        }
    }
}
