// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served): the look of the login page.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Most settings are only stored in private fields that no code reads, since the Builder only
 * writes them. So colours, images, sizes, the number offset and the privacy links change nothing
 * in this stub, unlike the SDK, which draws its login page from them.
 */
public class JVerifyUIConfig {
    private int navColor;
    private String logoImgPath;
    private int navTextColor;
    private String navReturnImgPath;
    private int logoWidth;
    private int logoHeight;
    private int logBtnTextColor;
    private int numFieldOffsetY;
    private int numberColor;
    private String logBtnImgPath;
    String appPrivacyOneName;
    private String appPrivacyOneUrl;
    String appPrivacyTwoName;
    private String appPrivacyTwoUrl;
    private int appPrivacyBaseColor;
    private int appPrivacyColor;
    boolean privacyState;
    final List<View> customViews = new ArrayList<>();
    final List<Boolean> customViewsFinish = new ArrayList<>();
    final List<JVerifyUIClickCallback> customViewCallbacks = new ArrayList<>();

    private JVerifyUIConfig() {
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            config.navReturnImgPath = path;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            config.logBtnImgPath = path;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.appPrivacyOneName = name;
            config.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            config.appPrivacyBaseColor = baseColor;
            config.appPrivacyColor = color;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(view);
            config.customViewsFinish.add(finishFlag);
            config.customViewCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
