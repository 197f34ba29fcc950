/*
 * Bottom popup offering two choices and a cancel button. Tapping the first text reports "1" to the
 * listener and the second reports "2", then the popup dismisses; cancel only dismisses. Show and
 * dismiss slide the popup vertically in opposite directions.
 */
package com.sylario.tutuenglish.widgets.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylario.tutuenglish.R;
import com.sylario.tutuenglish.listener.OnClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
*选择性别的弹出框
*/
public class SelectSexBottomPopup extends BasePopupWindow {

    TextView mTvMan;
    TextView mTvWoman;
    TextView mTvCancel;
    LinearLayout mPopupAnimator;
    RelativeLayout mClickToDismiss;
    private View mPopupView;

    private OnClickListener<String> mClickListener;
    private Context mContext;

    public SelectSexBottomPopup(Context context) {
        super(context);
        mContext = context;
    }

    public void setClickListener(OnClickListener<String> listener) {
        mClickListener = listener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1F, 0F, 100);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Reverses the show animation's 1F-to-0F movement, so the popup leaves the way it entered.
        return getTranslateVerticalAnimation(0F, 1F, 100);
    }

    @Override
    public View onCreateContentView() {
        // If tv_man, tv_woman or tv_cancel is missing from this layout, findViewById returns null
        // and setting its listener throws.
        View view = createPopupById(R.layout.popup_man_woman_select);
        mTvMan = view.findViewById(R.id.tv_man);
        mTvWoman = view.findViewById(R.id.tv_woman);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mPopupAnimator = view.findViewById(R.id.popup_animator);
        mClickToDismiss = view.findViewById(R.id.click_to_dismiss);
        mTvMan.setOnClickListener(v -> {
            if (null != mClickListener) {
                // The listener gets the popup's root view rather than the tapped one, the value as
                // a string, and 0 as the last argument; it runs before dismiss.
                mClickListener.onClick(view, String.valueOf(1), 0);
            }
            dismiss();
        });
        mTvWoman.setOnClickListener(v -> {
            if (null != mClickListener) {
                mClickListener.onClick(view, String.valueOf(2), 0);

            }
            dismiss();
        });
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }


}
