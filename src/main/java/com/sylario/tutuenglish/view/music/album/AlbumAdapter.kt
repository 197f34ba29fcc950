/*
 * Binds each Album to an item_album row. The cover comes from a local image for types 1 and 2, or
 * is loaded by Glide from imgUrl for any other type. The title gets a count suffix except for type
 * 1. The center view shows the play state: a looping white wave GIF while the album plays, or a
 * gray play background otherwise. Clicks on the center view go to the adapter's child-click
 * listener.
 */
package com.sylario.tutuenglish.view.music.album

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R

class AlbumAdapter(data: List<Album>) : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.item_album, data) {


    /**
     * Rows are recycled, so both branches below set every view they touch; otherwise a row would
     * keep the previous album's cover, colour or animation.
     */
    override fun convert(helper: BaseViewHolder, item: Album) {

        when (item.type) {
            1 -> helper.setImageResource(R.id.img, R.mipmap.sirendiantai)
            2 -> helper.setImageResource(R.id.img, R.mipmap.heart)
            else -> Glide.with(mContext).load(item.imgUrl).error(R.mipmap.music_error).into(helper.getView(R.id.img))
        }
        // Toggles zhuangshu_iv depending only on whether the type is 1.
        helper.setGone(R.id.zhuangshu_iv, item.type == 1)

        // For example, name "Pop" with count 12 gives "Pop(12)", while a type 1 album shows just
        // "Pop".
        helper.setText(R.id.songName, item.name + if (item.type == 1) "" else "(${item.count})")
        helper.addOnClickListener(R.id.center)

        if (item.isPlay) {
            helper.getView<TextView>(R.id.songName).setTextColor(Color.parseColor("#FFD544"))
            helper.getView<ImageView>(R.id.center).setBackgroundResource(R.drawable.oval_black_40p)
            Glide.with(mContext).asGif().load(R.drawable.white_wave).listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // keep the wave animation looping while the album is playing
                    resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                    // Returning false lets Glide still put the drawable into the center view.
                    return false
                }
            })
                .into(helper.getView(R.id.center))


        } else {
            helper.getView<TextView>(R.id.songName).setTextColor(Color.parseColor("#333333"))
            // Clears the GIF a previous playing bind left as the image, so only the gray play
            // background shows.
            helper.getView<ImageView>(R.id.center).setImageDrawable(null)
            helper.getView<ImageView>(R.id.center).setBackgroundResource(R.mipmap.play_gray_2)
        }
    }

}
