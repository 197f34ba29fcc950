// Stand-in for HappyBubble (com.xujiaji.happybubble.BubbleDialog): a Dialog that shows its content in
// a speech bubble placed next to the clicked view, its arrow pointing at that view.
package com.xujiaji.happybubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {

    /** Where the bubble goes relative to the clicked view. */
    public enum Position {
        /**
         * Only BOTTOM exists here; HappyBubble also offers LEFT, TOP and RIGHT, so this stub
         * always places the bubble below the clicked view.
         */
        BOTTOM
    }

    private final BubbleLayout mBubbleLayout;
    private View mClickedView;
    private Position mPosition = Position.BOTTOM;
    private boolean mCalBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBubbleLayout = new BubbleLayout(context);
        setContentView(mBubbleLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        mBubbleLayout.addView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /** true: the status bar height is taken off the clicked view's screen position. */
    public BubbleDialog calBar(boolean calBar) {
        mCalBar = calBar;
        return this;
    }

    @Override
    public void show() {
        if (mClickedView != null) place();
        super.show();
    }

    private void place() {
        Resources res = getContext().getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int[] location = new int[2];
        mClickedView.getLocationOnScreen(location);
        mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = mBubbleLayout.getMeasuredWidth();
        int centerX = location[0] + mClickedView.getWidth() / 2;
        int x = Math.max(0, Math.min(centerX - bubbleWidth / 2, screenWidth - bubbleWidth));
        int y = location[1];
        if (mPosition == Position.BOTTOM) y += mClickedView.getHeight();
        if (mCalBar) {
            int barId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (barId != 0) y -= res.getDimensionPixelSize(barId);
        }
        mBubbleLayout.arrowX = centerX - x;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /** A white rounded box with an arrow on its top edge at arrowX. */
    private static class BubbleLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float radius;
        private final int arrowHeight;
        int arrowX;

        BubbleLayout(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            radius = 8 * density;
            arrowHeight = (int) (8 * density);
            int padding = (int) (8 * density);
            setPadding(padding, padding + arrowHeight, padding, padding);
            setWillNotDraw(false);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRoundRect(new RectF(0, arrowHeight, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            path.moveTo(arrowX - arrowHeight, arrowHeight);
            path.lineTo(arrowX, 0);
            path.lineTo(arrowX + arrowHeight, arrowHeight);
            path.close();
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
