// Stand-in for Anko support-v4 (org.jetbrains.anko.support.v4 intents), taking an androidx Fragment:
// starts an activity by class from the fragment, with key/value pairs as Intent extras.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireContext(), T::class.java, params))
