package com.sylario.tutuenglish.view.practice.lookPictureChooseSound

import com.sylario.tutuenglish.base.BasePresenter

/**
 * 看图选说法
 */
class LookPictureChooseSoundPresenter : BasePresenter<LookPictureChooseSoundContract.View>(), LookPictureChooseSoundContract.Presenter
