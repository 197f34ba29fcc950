/*
 * Fills the exchange code field from the system clipboard, reading only the first item of the
 * primary clip as text.
 */
package com.sylario.tutuenglish.view.mine.my

import android.content.ClipboardManager
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.sylario.tutuenglish.util.app.CommonUtils

import kotlinx.coroutines.CoroutineScope

internal class PasteClickListener(private val codeInput: EditText, private val fragment: MyFragment) : suspend CoroutineScope.(View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    val cm = ContextCompat.getSystemService(fragment.mContext, ClipboardManager::class.java)
    if (cm != null && cm.hasPrimaryClip()) {
        val int = cm.primaryClip!!
        // coerceToText yields text for any item kind, so the check below alone decides; the text
        // must be 16 characters, after trimming, that CommonUtils.isWord accepts.
        val code = int.getItemAt(0).coerceToText(fragment.mContext)
        // Paste the clipboard text only if it looks like a 16-character exchange code
        if (code.toString().trim().length == 16 && code.toString().trim().all { CommonUtils.isWord(it) }) {
            // The trimmed text is set, so surrounding spaces never reach the field and its length
            // is exactly the 16 that setSelection below expects.
            codeInput.setText(code.trim())
            // Cursor goes to the end of the pasted 16 characters.
            codeInput.setSelection(16)
        }
    }
}
}
