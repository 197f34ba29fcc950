/*
 * Implements the presenter contract entirely through the inherited BasePresenter, with no members
 * of its own.
 */
package com.sylario.tutuenglish.view.practice.soundSelectPicture

import com.sylario.tutuenglish.base.BasePresenter

class SoundSelectPicturePresenter : BasePresenter<SoundSelectPictureContract.View>(), SoundSelectPictureContract.Presenter
