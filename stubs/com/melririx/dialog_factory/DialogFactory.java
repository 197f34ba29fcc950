// Stand-in for the melririx DialogFactory (com.melririx.dialog_factory.DialogFactory): a dialog
// around a given content view, sized in dp when shown.
package com.melririx.dialog_factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogFactory {

    private final Dialog mDialog;
    private final int mWidthDp;
    private final int mHeightDp;

    private DialogFactory(Builder builder) {
        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(builder.contentView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWidthDp = builder.widthDp;
        mHeightDp = builder.heightDp;
    }

    public void show() {
        mDialog.show();
        if (mWidthDp > 0 && mHeightDp > 0) {
            float density = mDialog.getContext().getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (mWidthDp * density);
            lp.height = (int) (mHeightDp * density);
            mDialog.getWindow().setAttributes(lp);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int widthDp;
        private int heightDp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Width and height of the dialog window in dp. */
        public Builder setLayoutParams(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            return this;
        }

        public DialogFactory create() {
            return new DialogFactory(this);
        }
    }
}
