/*
 * Presenter with no behaviour of its own beyond BasePresenter.
 */
package com.sylario.tutuenglish.view.mine.contactUs

import com.sylario.tutuenglish.base.BasePresenter

class ContactUsPresenter : BasePresenter<ContactUsContract.View>(), ContactUsContract.Presenter
