/*
 * Enables the commit button with white text only while the field holds exactly 16 characters,
 * otherwise disables it with grey text, and clears the error message on every edit.
 */
package com.sylario.tutuenglish.view.mine.my

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView

internal class ExchangeCodeWatcher(private val error: TextView, private val commit: Button) : TextWatcher {
	override fun afterTextChanged(s: Editable?) {
		error.setText("")
		// A null Editable still clears the error but leaves the button's state and colour as they
		// were.
		if (s != null) {
			if (s.toString().length == 16) {
				commit.setEnabled(true)
				commit.setTextColor(Color.parseColor("#FFFFFF"))
			}
			else {
				commit.setEnabled(false)
				commit.setTextColor(Color.parseColor("#A3A3A3"))
			}
		}
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	}

}
