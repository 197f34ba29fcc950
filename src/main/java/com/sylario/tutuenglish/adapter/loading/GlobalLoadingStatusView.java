/*
 * A vertical, horizontally centred status panel with an image, a message and a retry control,
 * inflated from one layout over a light grey background. setStatus maps a status code to what is
 * shown. Code 2 hides the panel. Code 3 shows a no-network or generic failure message and wires
 * the retry control to the stored retry task. Code 4 shows the empty-data state. Any other code
 * shows the panel with no image and the str_none text.
 */
package com.sylario.tutuenglish.adapter.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylario.tutuenglish.R;
import com.sylario.tutuenglish.util.app.CommonUtils;

public class GlobalLoadingStatusView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private TextView retry;
    public GlobalLoadingStatusView(Context context,Runnable mRetryTask) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_global_loading_status, this, true);
        mImageView = findViewById(R.id.image);
        mTextView = findViewById(R.id.text);
        retry=findViewById(R.id.retry);
        this.mRetryTask=mRetryTask;
        // 设置背景色
        setBackgroundColor(0XFFF7F7F7);
    }
    private Runnable mRetryTask;
    public void setStatus(int status) {
        boolean visibale = true;
        int imageRes = 0;
        int txtRes = R.string.str_none;
        switch (status) {
            // 加载成功
            case 2:
                visibale = false;
                break;

            // 加载失败
            case 3:
                Boolean isConnected = CommonUtils.INSTANCE.isNetworkConnected(getContext());
                // isNetworkConnected gives a nullable Boolean, and only an explicit false selects
                // the no-network variant, so a null result falls back to the generic failure
                // message.
                if (isConnected != null && !isConnected) {
                    imageRes = R.mipmap.no_network;
                    txtRes = R.string.load_failed_no_network;
                } else {
                    imageRes = R.mipmap.load_failed;
                    txtRes = R.string.load_failed;
                }
                // The retry listener is attached only on the failure status, and the null check
                // lets a view built without a retry task ignore the click.
                retry.setOnClickListener(v->{
                   if (mRetryTask!=null){
                       mRetryTask.run();
                   }
                });
                break;

            // 空数据
            case 4:
                imageRes = R.mipmap.icon_empty;
                txtRes = R.string.empty;
                break;

            default:
                break;
        }

        // Image and text are set for every status, including the hidden one, so a reused view does
        // not keep the previous status's content.
        mImageView.setImageResource(imageRes);
        mTextView.setText(txtRes);
        
        setVisibility(visibale ? VISIBLE : GONE);
    }
}
