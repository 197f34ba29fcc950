/*
 * Presenter for the sound statement selection screen, adding nothing to BasePresenter's behaviour.
 */
package com.sylario.tutuenglish.view.practice.soundStatementSelection

import com.sylario.tutuenglish.base.BasePresenter

class SoundStatementSelectionPresenter : BasePresenter<SoundStatementSelectionContract.View>(),
    SoundStatementSelectionContract.Presenter
