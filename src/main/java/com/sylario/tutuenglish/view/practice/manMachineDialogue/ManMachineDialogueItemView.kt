/*
 * Renders one line of a spoken dialogue practice as a chat bubble whose side, portrait and speaker
 * icon depend on whether the line is the machine's or the user's. Every constructor inflates the
 * layout, so the child views exist before initData runs. initData assigns type, and the type
 * observer flips views immediately. The score observer colours a badge, and setCache feeds it a
 * stored score. The play and stop methods pick their speaker icon by the current type.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.app.SPUtils

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.man_machine_dialogue.view.*
import org.jetbrains.anko.backgroundResource

class ManMachineDialogueItemView: FrameLayout {
    companion object {
        const val MACHINE = 1
        const val MAN = 2
    }

    constructor(context: Context) : super(context){ initView() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){ initView() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){ initView() }

    private fun initView(){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.man_machine_dialogue, this, true)
    }

    lateinit var mData: SourceVOS

    fun initData(data: SourceVOS){
        mData = data
        text.text = mData.text
        username.text = SPUtils.getUserInfo().nickName
        // A roleId of 1 means MACHINE and every other value means MAN. Type is set here, before
        // the Glide call below, because that call reads type.
        type = if (mData.roleId.toInt() == 1) { MACHINE } else { MAN }

        // The machine portrait loads a local launcher icon, and the user portrait loads the stored
        // icon. The error drawable covers a failed load, and the target ImageView is chosen by
        // type.
        Glide.with(context)
                .run {
                    if(type == MACHINE) {
                        load(R.mipmap.ic_launcher_round)
                    }else{
                        load(SPUtils.getUserInfo().icon)
                    }
                }
                .error(R.mipmap.ic_launcher_round)
                .into(findViewById<ImageView>(if (type == MACHINE) R.id.machinePortrait else R.id.userPortrait))
    }

    /**
     * The value starts at -1, which matches no branch, so no visibility changes until type becomes
     * MACHINE or MAN.
     */
    var type : Int by Delegates.observable(-1){
        _, _, newValue ->
        when(newValue){
            MACHINE ->{
                userPortraitLayout.visibility = View.INVISIBLE
                username.visibility = View.INVISIBLE

                machinePortraitLayout.visibility = View.VISIBLE
                rabbit.visibility = View.VISIBLE

                voice_left.visibility = View.GONE
                voice_right.visibility = View.VISIBLE
                content.setBackgroundResource(R.drawable.background_9eea6a_10)
            }
            MAN ->{
                userPortraitLayout.visibility = View.VISIBLE
                username.visibility = View.VISIBLE

                machinePortraitLayout.visibility = View.INVISIBLE
                rabbit.visibility = View.INVISIBLE

                voice_left.visibility = View.VISIBLE
                voice_right.visibility = View.GONE
                content.setBackgroundResource(R.drawable.background_white_10)
            }
        }
    }

    /**
     * The text is written even when the badge is hidden. For example, 72 falls in 60..79 and gets
     * the orange background, while -1 or 101 hide it.
     */
    var score: Int by Delegates.observable(-1) { _, _, newValue ->
        scoreTv.text = newValue.toString()

        when(newValue){
            in 0..59 ->{
                scoreTv.visibility = View.VISIBLE
                scoreTv.backgroundResource = R.drawable.background_ff4747_14
            }
            in 60..79 ->{
                scoreTv.visibility = View.VISIBLE
                scoreTv.backgroundResource = R.drawable.background_ff9d03_14
            }
            in 80..100 ->{
                scoreTv.visibility = View.VISIBLE
                scoreTv.backgroundResource = R.drawable.background_41d55b_12
            }
            else ->{
                scoreTv.visibility = View.GONE
            }
        }
    }

    lateinit var mCache: ManMachineDialogueItemData
    var tryAgain = 0 // 重来次数

    fun setCache(cache: ManMachineDialogueItemData){
        mCache = cache
        // Assigning score runs the observer above, so the badge reflects the cached result at
        // once.
        score = cache.score
    }

    /**
     * This throws if initData has not yet set mData.
     */
    fun getOriginalVoice(): String{
        return mData.audio
    }

    //开始播放
    fun startPlayAnimal(){
        // The machine side starts the animation already on voice_right. The user side installs
        // voice_2_anim first, since stopping replaces it with a still image.
        if (type==MACHINE) {
            (voice_right.drawable!! as AnimationDrawable).start()
        } else {
            voice_left.setImageResource(R.drawable.voice_2_anim)
            (voice_left.drawable!! as AnimationDrawable).start()
        }
    }

    //停止播放
    fun stopPlayAnimal(){
        if (type==MACHINE) {
            (voice_right.drawable!! as AnimationDrawable).run {
                stop()
                // This rewinds to the first frame so the icon looks idle after stopping.
                selectDrawable(0)
            }
        } else {
            voice_left.setImageResource(R.mipmap.horn_left_gray)
        }
    }
}
