/*
 * Static Android helpers shared across screens. showLoad and hideLoad manage one full-screen
 * loading dialog held in the static loadDialog field, and once hideLoad has run, showLoad builds a
 * new dialog. The keyboard helpers hide the soft keyboard and test whether a touch falls outside
 * an EditText. Other helpers play a GIF once and decode a raw resource into a bitmap. The two
 * Umeng share flows build the media, start a ShareAction and drive the hosting BaseActivity's
 * loading state from the share callbacks, so the Activity passed in must be a BaseActivity.
 */
package com.sylario.tutuenglish.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylario.tutuenglish.R;
import com.sylario.tutuenglish.TuTuApplication;
import com.sylario.tutuenglish.base.BaseActivity;
import com.sylario.tutuenglish.util.file_provider.FileProviderPathHelper;
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class MyUtils {
    /**
     * Holds the single loading dialog for all callers; non-null means showLoad created one and
     * hideLoad has not yet released it.
     */
    private static Dialog loadDialog;

    //显示加载View
    public static void showLoad(Context context) {
        // The context must be an Activity, because a non-Activity context fails this cast with
        // ClassCastException.
        Activity mContext = (Activity) context;
        if (mContext.isFinishing()) {
            return;
        }
        // A dialog is created and shown only when none is held, so a second showLoad before
        // hideLoad leaves the existing dialog as it is.
        if (loadDialog == null) {
            loadDialog = new Dialog(context,
                    R.style.load);

            LayoutInflater factor = LayoutInflater.from(context);
            View view = factor.inflate(R.layout.layout_dialog_load, null);

            loadDialog.setContentView(view);
            // 铺满整个屏幕
            Display dis = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            int width = dis.getWidth();
            int height = dis.getHeight();
            // Sizing the content to the display's width and height makes the overlay cover the
            // whole screen; the second setContentView replaces the first with these params.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    width, height);
            loadDialog.setContentView(view, layoutParams);
            loadDialog.show();
        }

    }

    //隐藏加载View
    public static void hideLoad() {
        try {
            // The dialog reference is always cleared, and the dialog is dismissed only when it
            // is showing, so a later showLoad can create a new one.
            if (loadDialog != null) {
                // The field is cleared before dismissing, so an exception thrown by dismiss cannot
                // leave a stale reference that would block showLoad.
                Dialog dialog = loadDialog;
                loadDialog = null;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        } catch (Exception e) {
            // Exceptions from dismissing are logged and never reach the caller.
            e.printStackTrace();
            LogUtils.e(e.toString());
        }


    }

    //隐藏软键盘
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns the result of hideSoftInputFromWindow for the view's window token, or false
            // when the input method service is unavailable.
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            return false;
        }
    }

    //点击空白处关闭软键盘
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText is tested; any other view, or null, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Returns true when the touch is on or outside the field's edges. For example, with
            // left 100 and width 200, x=50 or x=300 gives true, while x=150 with y inside the box
            // gives false.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        //如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditTex上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 显示领取金币动画
     * @param mActivity
     * @param img_get_gold
     * @param resImg
     */
    public static void showGoldAnimation(Activity mActivity, ImageView img_get_gold,int resImg) {
        // A finishing activity is skipped, so no animation starts on a screen that is closing.
        if (mActivity.isFinishing()) {
            return;
        }
        img_get_gold.setVisibility(View.VISIBLE);
        Glide.with(mActivity).asGif().load(resImg).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure in its usual way.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Sets the GIF to play once instead of looping; returning false lets Glide still
                // place the drawable into the ImageView.
                resource.setLoopCount(1);
                return false;
            }
        }).into(img_get_gold);
    }

    public static Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with
        // ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        opt.inJustDecodeBounds = false;
        // Reads the resource through the application instance, so no Activity is needed;
        // requireNonNull throws if that instance is not set.
        InputStream is = Objects.requireNonNull(TuTuApplication.getInstance()).getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // The stream is closed after decoding; a failed close is only printed, and the decoded
        // bitmap is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void share(final Activity activity, Bitmap bitmap, SHARE_MEDIA target) {
        try {
            // The file is named after the current time in milliseconds, so each share writes a new
            // JPEG into the share directory.
            File imgFile = new File(FileProviderPathHelper.INSTANCE.getUmengShareFileDir(activity).getAbsolutePath(), System.currentTimeMillis()
                    + ".jpg");
            boolean result = ImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG);

            // Only a saved file is shared; a failed save shows a failure toast and starts no
            // share.
            if (result) {
                UMImage image = new UMImage(activity, imgFile);
                // 压缩格式设置
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
                image.compressFormat = Bitmap.CompressFormat.PNG;//用户分享透明背景的图片可以设置这种方式

                // The callbacks cast activity to BaseActivity: onStart shows its loading state,
                // and the result, error and cancel callbacks all end it with showLoadSuccess.
                new ShareAction(activity).setPlatform(target)
                        .withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                ((BaseActivity) activity).showLoading();
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ((BaseActivity) activity).showLoadSuccess();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort("分享失败");
                                ((BaseActivity) activity).showLoadSuccess();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ToastUtils.showShort("分享取消");
                                ((BaseActivity) activity).showLoadSuccess();
                            }
                        })
                        .share();
            } else {

                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.showShort("海报生成失败，请重试。。。");
        }
    }

    /**
     * Shares a web link with a title, thumbnail and description; unlike share, it has no catch, so
     * errors raised while building the share reach the caller.
     */
    public static void shareUrl(final Activity activity, String url, String title, UMImage thumb, String des, SHARE_MEDIA target) {
        //设置分享内容
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(des);//描述

        //设置分享配置
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(target)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        ((BaseActivity) activity).showLoading();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ((BaseActivity) activity).showLoadSuccess();
                        // After the loading state ends, only a PracticeCompleteActivity is also
                        // told that the share succeeded.
                        if (activity instanceof PracticeCompleteActivity) {
                            ((PracticeCompleteActivity) activity).showShareSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showShort("分享失败");
                        ((BaseActivity) activity).showLoadSuccess();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("分享取消");
                        ((BaseActivity) activity).showLoadSuccess();

                    }
                })
                .share();
    }
}
