/*
 * Presenter for the sound-spell view, adding nothing beyond BasePresenter's behaviour.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import com.sylario.tutuenglish.base.BasePresenter

class SoundSpellPresenter : BasePresenter<SoundSpellContract.View>(), SoundSpellContract.Presenter {
}
