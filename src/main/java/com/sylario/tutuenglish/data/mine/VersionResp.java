/*
 * Holds an app version check reply: a version name, an APK download URL, an int force-update flag
 * and update notes, each with a plain getter and setter.
 */
package com.sylario.tutuenglish.data.mine;

public class VersionResp {

    private String versionName;
    private String apkUrl;
    /**
     * Primitive int, so 0 when absent; this class gives no meaning to any value.
     */
    private int forceUpdate;
    private String updateDescribe;

    /**
     * Quotes the three strings but not the int, so null strings print as 'null': versionName "1.0"
     * with the rest unset gives VersionResp{versionName='1.0', apkUrl='null', forceUpdate=0,
     * updateDescribe='null'}.
     */
    @Override
    public String toString() {
        return "VersionResp{" +
                "versionName='" + versionName + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", updateDescribe='" + updateDescribe + '\'' +
                '}';
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateDescribe() {
        return updateDescribe;
    }

    public void setUpdateDescribe(String updateDescribe) {
        this.updateDescribe = updateDescribe;
    }
}
