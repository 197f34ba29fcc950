/*
 * Runs a whack-a-mole word quiz in a RecyclerView. The constructor copies and shuffles the
 * candidate words and picks wrong-answer positions to hide; once start is true, each remaining
 * item binds its picture and word and slides its hamster up. A tap disables every raised item,
 * plays a right or wrong sound, shows the hit images, and after one second slides all hamsters
 * down and reports to OnHamsterClickListener. If nobody taps, a 4-second timer started when the
 * last position binds runs the same slide-down and reports a wrong answer without a tap.
 */
package com.sylario.tutuenglish.adapter.practice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylario.common_library.utils.DisplayUtils;
import com.sylario.tutuenglish.R;
import com.sylario.tutuenglish.data.practice.SourceVOS;
import com.sylario.tutuenglish.util.app.CommonUtils;
import com.sylario.tutuenglish.util.media_player.MyExoPlayer;
import com.sylario.tutuenglish.view.practice.learnWordByPicture.LearnWordByPictureActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * @Description:看图识单词适配器
 */

public class LearnWordByPictureAdapter extends RecyclerView.Adapter<LearnWordByPictureAdapter.ViewHolder> {
    /**
     * Called when the slide-down in hide ends, without a null check, so it must be set before any
     * hide runs.
     */
    public OnHamsterClickListener mOnHamsterClickListener;

    /**
     * 是否容错
     */
    private int errorCount = 0;

    /**
     * 数据源
     */
    private List<SourceVOS> mSourceList = new ArrayList<>();
    /**
     * item实例
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * 被隐藏的index集合
     */
    private List<Integer> mHideList = new ArrayList<>();

    /**
     * 延时任务
     */
    private Runnable mRunnable = () -> hide(false, false);
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Used only for the 4-second timeout, so removeCallbacks on it cancels just that timer; the
     * one-second delay after a tap is posted on a separate new Handler.
     */
    private MyHandler mMyHandler;
    /**
     * 正确答案
     */
    private SourceVOS mRightSource;
    /**
     * 播放对错提示音
     */
    private MyExoPlayer mMediaPlayer;
    /**
     * 播放地鼠声音
     */
    private MyExoPlayer mPokeMoleMediaPlayer;

    /**
     * 是否开始
     */
    public boolean start = false;

    /**
     * An errorCount of 2 hides one extra wrong answer and binds no tap handling. rightSource and
     * every source id must be non-null, because initHideList calls getId().equals on them.
     */
    public LearnWordByPictureAdapter(Context context,
                                     MyExoPlayer mediaPlayer,
                                     MyExoPlayer pokeMoleMediaplayer,
                                     List<SourceVOS> sourceList,
                                     SourceVOS rightSource,
                                     int errorCount)
    {
        this.mContext = context;
        this.mMediaPlayer = mediaPlayer;
        this.mPokeMoleMediaPlayer = pokeMoleMediaplayer;
        this.mRightSource = rightSource;
        this.errorCount = errorCount;


        // Copying into the adapter's own list lets the shuffle reorder items without changing the
        // caller's list.
        mSourceList.clear();
        mSourceList.addAll(sourceList);
        mMyHandler = new MyHandler();

        // 混合数据
        Collections.shuffle(mSourceList);

        // 初始化需要隐藏的item
        initHideList(mSourceList, this.mRightSource);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_learn_word_by_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Nothing is bound until start is true, so items stay as inflated before that.
        if (start) {
            // Hidden positions skip binding entirely, so their hamster is never raised, never
            // clickable and never added to mViewList.
            if (!mHideList.contains(position)) {
                SourceVOS sourceVOS = mSourceList.get(position);
                Glide.with(mContext)
                        .load(sourceVOS.getIcon())
                        .into(holder.mIvPicture);

                holder.mTvWord.setText(CommonUtils.INSTANCE.filterChinese(sourceVOS.getText()));

                holder.mIvStart.setVisibility(View.INVISIBLE);
                holder.mIvHammer.setVisibility(View.INVISIBLE);
                holder.mIvLightFlower.setVisibility(View.INVISIBLE);
                holder.mIvHamster.setImageResource(R.mipmap.hamster_normal);

                // 如果没有容错，点击时判断对错
                if (errorCount != 2) {
                    // throttleFirst keeps only the first tap in any 2-second window, so rapid
                    // repeat taps do not run the answer logic twice.
                    RxView.clicks(holder.mClHamster)
                            .throttleFirst(2, TimeUnit.SECONDS)
                            .subscribe(v -> {
                                setAllNotEnable();

                                // Cancels the timeout so it cannot start a second hide after this
                                // tap's own delayed hide.
                                mMyHandler.removeCallbacks(mRunnable);

                                // Objects.equals compares ids without failing on a null id.
                                boolean isRight = Objects.equals(sourceVOS.getId(), mRightSource.getId());
                                if (isRight) {
                                    ((LearnWordByPictureActivity) mContext).showGold();
                                }
                                // 听到对错的声音
                                if (isRight) {
                                    mMediaPlayer.play("rawresource:///" + R.raw.guide_sound_15_correct_answer);
                                } else {
                                    mMediaPlayer.play("rawresource:///" + R.raw.note_25_wrong_answer);
                                }

                                holder.mIvHammer.setVisibility(View.VISIBLE);
                                holder.mIvStart.setVisibility(View.VISIBLE);

                                if (isRight) {
                                    holder.mIvHamster.setImageResource(R.mipmap.hamster_smile);
                                    holder.mIvLightFlower.setVisibility(View.VISIBLE);
                                } else {
                                    holder.mIvHamster.setImageResource(R.mipmap.hamster_weep);
                                }

                                // After one second of showing the hit images, hide reports
                                // onCorrect for a right tap or onError(true) for a wrong one.
                                new Handler().postDelayed(() -> hide(isRight, true), 1000);
                            });
                }

                // Each bind appends the raised container, and setAllNotEnable and hide act on
                // every entry in this list.
                mViewList.add(holder.mClHamster);
                show(holder.mClHamster);
            }

            // The timer starts when the last adapter position binds, whether hidden or not; with 5
            // items, binding position 4 schedules the auto-hide 4000 ms later.
            if (position == mSourceList.size() - 1) {
                // 4秒后消失
                mMyHandler.postDelayed(mRunnable, 4000);
            }
        }
    }

    /**
     * Disables every raised hamster so that only one answer per round is accepted.
     */
    private void setAllNotEnable() {
        for (View view : mViewList) {
            view.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return mSourceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHamster;
        ImageView mIvPicture;
        TextView mTvWord;
        ImageView mIvStart;
        ImageView mIvHammer;
        ImageView mIvLightFlower;
        /**
         * The container that slides up and down and receives taps; animations and enabled state
         * apply to it.
         */
        RelativeLayout mClHamster;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHamster = itemView.findViewById(R.id.iv_hamster);
            mIvPicture = itemView.findViewById(R.id.iv_picture);
            mTvWord = itemView.findViewById(R.id.tv_word);
            mIvStart = itemView.findViewById(R.id.iv_start);
            mIvHammer = itemView.findViewById(R.id.iv_hammer);
            mIvLightFlower = itemView.findViewById(R.id.iv_light_flower);
            mClHamster = itemView.findViewById(R.id.cl_hamster);
        }
    }

    /**
     * Collects the indices of every wrong answer, shuffles them, and hides the first two, or three
     * when errorCount is 2 and at least three exist, so the right answer is always shown. Example:
     * 6 items with one correct answer give 5 wrong indices; the normal mode hides 2 and leaves 4
     * hamsters, while errorCount 2 hides 3 and leaves 3.
     */
    private void initHideList(List<SourceVOS> sourceList, SourceVOS rightSource) {
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < sourceList.size(); i++) {
            if (!sourceList.get(i).getId().equals(rightSource.getId())) {
                indexList.add(i);
            }
        }
        Collections.shuffle(indexList);
        if (indexList.size() == 1) {
            mHideList.add(indexList.get(0));
        } else if (indexList.size() > 1) {
            mHideList.add(indexList.get(0));
            mHideList.add(indexList.get(1));

            if (errorCount == 2 && indexList.size() > 2) {
                mHideList.add(indexList.get(2));
            }
        }
    }

    private void show(RelativeLayout clHamster) {
        // The container rises 168 dp over one second and stays disabled until the rise ends, so it
        // cannot be tapped mid-animation.
        clHamster.setEnabled(false);
        ObjectAnimator translation = ObjectAnimator.ofFloat(clHamster, "translationY", 0, -DisplayUtils.dp2px(mContext, 168));
        translation.setDuration(1000);
        translation.start();
        clHamster.postDelayed(() -> clHamster.setEnabled(true), 1000);
    }

    /**
     * Disables every raised view and slides each one from -168 dp back to 0 together over 500 ms,
     * then reports onCorrect when isRight is true and onError(error) otherwise.
     */
    public void hide(boolean isRight, boolean error) {
        for (View view : mViewList) {
            view.setEnabled(false);
        }
        AnimatorSet s = new AnimatorSet();
        for (View view : mViewList) {
            s.playTogether(ObjectAnimator.ofFloat(view, "translationY", -DisplayUtils.dp2px(mContext, 168), 0));
        }
        s.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animSetion) {
                if (isRight) {
                    mOnHamsterClickListener.onCorrect();
                } else {
                    mOnHamsterClickListener.onError(error);
                }
            }
        });
        s.setDuration(500);
        s.start();
    }

    /**
     * Removes the pending timeout and clears mRunnable, so it belongs at the end of a round, after
     * which no further tap or bind should run.
     */
    public void cancelHandler() {
        mMyHandler.removeCallbacks(mRunnable);
        mRunnable = null;
    }

    public void setOnHamsterClickListener(OnHamsterClickListener onHamsterClickListener) {
        this.mOnHamsterClickListener = onHamsterClickListener;
    }

    public interface OnHamsterClickListener {
        void onCorrect();

        /**
         * The flag is true after a wrong tap and false when the timeout hid the hamsters with no
         * tap.
         */
        void onError(boolean ifError);
    }

    /**
     * The no-argument Handler constructor binds it to the creating thread's Looper, which is where
     * the timeout runs.
     */
    public static class MyHandler extends Handler {
    }
}
