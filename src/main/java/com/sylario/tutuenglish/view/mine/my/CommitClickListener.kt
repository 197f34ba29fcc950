/*
 * Submits the typed exchange code through the fragment's presenter and routes the reply. Status 0
 * swaps the code dialog for the question dialog. Any other status, or a failed request, re-enables
 * the button and, where a message is known, writes it into the error view.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.sylario.tutuenglish.data.mine.ExchangeCodeResp

import kotlinx.coroutines.CoroutineScope

internal class CommitClickListener(private val commit: Button, private val codeInput: EditText, private val error: TextView, private val fragment: MyFragment) : suspend CoroutineScope.(View?) -> Unit {
	override suspend fun invoke(scope: CoroutineScope, v: View?) {
		// Disabled up front so a second tap cannot send the same code twice while the request is
		// pending.
		commit.setEnabled(false)
		// The text is taken as typed, with no trimming, and the same string is later handed to the
		// question dialog.
		val code = codeInput.getText().toString()
		fragment.mPresenter!!.getExchangeCourse(code, {
			if (it.status == 0) {
				fragment.exchangeDialog?.dismiss()
				fragment.showExchangeQuestionDialog(code, it)
			}
			else {
				// Re-enabled on any nonzero status so the user can correct the code; a status
				// outside the listed ones leaves the error text unchanged.
				commit.setEnabled(true)
				when (it.status) {
					-1 -> error.setText("该兑换码不存在")
					-2 -> error.setText("该兑换码已过期")
					-3 -> error.setText("该兑换码已禁用")
					1 -> error.setText("该兑换码已使用")
				}
			}
		}, {
			// A failed request also re-enables the button; a null message keeps the previous error
			// text.
			commit.setEnabled(true)
			if (it != null)
				error.setText(it)
		})
	}
}
