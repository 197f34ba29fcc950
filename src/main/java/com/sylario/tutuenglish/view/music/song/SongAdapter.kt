/*
 * Renders each song row of an album list, numbering rows from one and marking the song that is
 * playing. A row counts as playing only when the song's isPlay flag is set and this adapter's id
 * equals the id of the album held in MusicCache. A playing row hides its number, shows a looping
 * wave GIF, tints the title and shows a pause icon. Other rows get the number, grey text and a
 * play icon.
 */
package com.sylario.tutuenglish.view.music.song

import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.view.music.MusicCache

class SongAdapter(data: MutableList<Song>, val id: Long) : BaseQuickAdapter<Song, BaseViewHolder>
(R.layout.item_song, data) {

    override fun convert(helper: BaseViewHolder, item: Song) {
        // indexOf scans the list for the first equal element, so index 0 shows "1"; equal
        // duplicate songs would share the first match's number.
        val position = data.indexOf(item)
        helper.setText(R.id.order, (position + 1).toString())
        helper.setText(R.id.name, item.name)
        // Number and wave are mutually exclusive: when MusicCache.album is null the id comparison
        // is false, so every row shows its number and no wave.
        helper.setGone(R.id.order, !(item.isPlay && id == MusicCache.album?.id))
        helper.setGone(R.id.wave, item.isPlay && id == MusicCache.album?.id)
        // Registers the play icon as a child click target, so the adapter's item-child click
        // listener fires for it.
        helper.addOnClickListener(R.id.playImage)
        if (item.isPlay && id == MusicCache.album?.id) {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.colorPrimary))
            Glide.with(mContext)
                    .asGif()
                    .load(R.drawable.yellow_wave)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<GifDrawable?>,
                                isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                                resource: GifDrawable,
                                model: Any,
                                target: Target<GifDrawable?>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                        ): Boolean {
                            // Minus one asks Glide's GifDrawable to loop without end; returning
                            // false lets Glide still place the drawable into the wave view.
                            resource.setLoopCount(-1) //设置循环次数
                            return false
                        }

                    })
                    .into(helper.getView<ImageView>(R.id.wave))
            helper.setImageResource(R.id.playImage, R.mipmap.pause_yellow)
        } else {
            // Rows are recycled, so this branch must reset the colour and icon that a previously
            // playing row left behind.
            helper.setTextColor(R.id.name, Color.parseColor("#333333"))
            helper.setImageResource(R.id.playImage, R.mipmap.play_gray)
        }
    }
}
