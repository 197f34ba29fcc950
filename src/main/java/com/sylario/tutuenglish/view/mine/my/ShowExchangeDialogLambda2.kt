package com.sylario.tutuenglish.view.mine.my

internal fun showExchangeDialogLambda2(fragment: MyFragment) {
    // Safe call: does nothing when no exchange dialog is showing.
    fragment.exchangeDialog?.dismiss()
}
