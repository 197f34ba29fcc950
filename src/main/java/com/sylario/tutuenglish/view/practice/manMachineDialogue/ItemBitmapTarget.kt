/*
 * Receives a bitmap loaded by Glide and shows it in the activity's image view. The view is looked
 * up by id on the listener's activity only when the resource arrives, not when the target is
 * created.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.sylario.tutuenglish.R

internal class ItemBitmapTarget(private val listener: ManMachineDialogueItemClickListener) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val imageView = listener.activity.findViewById< ImageView>(R.id.image)
        imageView.setImageBitmap(resource)
    }
}
