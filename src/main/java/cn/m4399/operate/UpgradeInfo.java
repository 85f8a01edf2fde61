package cn.m4399.operate;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * 升级信息实体类，该类的实际数据来自于{@link OperateCenter.OnCheckFinishedListener#onCheckResponse(UpgradeInfo)}的回调参数。
 *
 */
public final class UpgradeInfo {
    /**
     * 当前无新版本。
     */
    public static final int APK_CHECK_NO_UPDATE = 0;
    /**
     * 当前发现新版本。
     */
    public static final int APK_CHECK_NEED_UPDATE = 1;
    /**
     * 参数异常。
     */
    public static final int APK_CHECK_PARAM_ERROR = 2;
    /**
     * 存储不可用。
     */
    public static final int APK_CHECK_STORAGE_ERROR = 3;
    /**
     * <p>
     * 升级类型：全量升级。
     * <p>
     * <b>通常配合{@link UpgradeInfo#getUpgradeType()}使用</b>
     *
     * @see UpgradeInfo#getUpgradeType()
     */
    public static final int UPGRADE_TYPE_APK = 0;
    /**
     * <p>
     * 升级类型：增量升级。
     * <p>
     * <b>通常配合{@link UpgradeInfo#getUpgradeType()}使用</b>
     *
     * @see UpgradeInfo#getUpgradeType()
     */
    public static final int UPGRADE_TYPE_PATCH = 1;
    /**
     * 安装包MD5校验不过
     */
    public static final int APK_CHECK_APK_MD5 = 4;
    /**
     * 校验错误
     */
    public static final int APK_CHECK_ERROR = 5;
    /**
     * 未知错误
     */
    public static final int APK_CHECK_UNKNOWN_ERROR = 6;
    /**
     * 无效自动升级。
     */
    public static final int APK_CHECK_INVALID_CHECK = 7;
    /**
     * 代表着无效升级请求对象
     */
    public static UpgradeInfo InvalidUpgrade = new UpgradeInfo(APK_CHECK_INVALID_CHECK,
            ResUtils.getString("m4399_ope_update_invlid_check"));
    /**
     * upgradeType uses its own 0/1 domain (apk/patch), separate from the 0–7 result codes in
     * resultCode. The numbers overlap, so keep the two apart.
     */
    private int upgradeType;
    private String versionName;
    private String versionCode;
    private String upgradeMsg;
    private String upgradeTime;
    /**
     * Per the constructor docs, both size fields hold megabyte values as strings, passed through
     * without parsing.
     */
    private String upgradeSize;
    private String newApkSize;
    private boolean isCompel;
    private boolean haveLocalSrc;
    private int resultCode;
    private String resultMsg;

    /**
     * 构造一个自动升级对象。
     *
     * @param code 结果代码
     * @param msg  结果消息
     */
    public UpgradeInfo(int code, String msg) {
        // Result-only form, used for example by InvalidUpgrade. All detail fields keep Java
        // defaults: null strings, false flags and upgradeType 0, which reads as UPGRADE_TYPE_APK.
        this.resultCode = code;
        this.resultMsg = msg;
    }

    /**
     * 返回新版本大小。
     *
     * @return 新版本大小
     */
    public String getNewApkSize() {
        return newApkSize;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * 返回某个版本更新内容的描述信息。
     *
     * @return 某个版本更新内容的描述信息
     */
    public String getUpgradeMsg() {
        return upgradeMsg;
    }

    /**
     * 返回某个版本的升级包大小。
     *
     * @return 某个版本的升级包大小
     */
    public String getUpgradeSize() {
        return upgradeSize;
    }

    /**
     * 返回某个版本的发布日期。
     *
     * @return 某个版本的发布日期
     */
    public String getUpgradeTime() {
        return upgradeTime;
    }

    /**
     * 返回新版本的类型。
     * <p>
     * <b>通常配合{@link UpgradeInfo#UPGRADE_TYPE_APK} 使用</b>
     *
     * @return 某个版本类型，补丁包：增量更新，类型为{@link #UPGRADE_TYPE_PATCH}；安装包：全量更新，类型为{@link #UPGRADE_TYPE_APK}
     */
    public int getUpgradeType() {
        return upgradeType;
    }

    /**
     * 返回某个版本的版本号。
     *
     * @return 某个版本的版本号
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * 返回某个版本的版本名。
     *
     * @return 某个版本的版本名
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 是否存在可用的本地源。
     *
     * @return true:存在可用的资源， false:不存在可用的资源
     */
    public boolean haveLocalSrc() {
        return haveLocalSrc;
    }

    /**
     * 是否需要强制更新。
     *
     * @return true:强制更新，false:不强制更新
     */
    public boolean isCompel() {
        return isCompel;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Upgrade info : {\n");
        // Any upgradeType other than 1 prints as "apk", including values outside 0/1.
        sb.append("upgradeType: ").append(upgradeType == 1 ? "patch" : "apk")
                .append("\nversionName: ").append(versionName).append("\nversionCode: ")
                .append(versionCode).append("\nupgradeMsg: ").append(upgradeMsg)
                .append("\nupgradeTime: ").append(upgradeTime).append("\nupgradeSize(M): ")
                .append(upgradeSize).append("\nnewApkSize(M): ").append(newApkSize)
                .append("\nisCompel: ").append(isCompel).append("\nhaveLocalApk(Patch)")
                .append(haveLocalSrc).append("}");
        return sb.toString();
    }

    /**
     * 构造一个新的升级对象
     *
     * @param resultCode   结果代码
     * @param resultMsg    结果消息
     * @param upgradeType  新版本的类型, 补丁包：增量更新，类型为1（UPGRADE_TYPE_PATCH）; 安装包：全量更新，类型为0（UPGRADE_TYPE_APK）
     * @param versionName  新版本的版本名
     * @param versionCode  新版本的版本号
     * @param upgradeMsg   新版本的描述信息
     * @param upgradeTime  新版本的发布日期
     * @param upgradeSize  新版本的更新包大小(M)
     * @param newApkSize   新版本的安装包大小(M)
     * @param isCompel     是否需要强制更新
     * @param haveLocalSrc 是否存在可用的本地源
     */
    public UpgradeInfo(int resultCode, String resultMsg, int upgradeType, String versionName, String versionCode, String upgradeMsg,
                String upgradeTime, String upgradeSize, String newApkSize, boolean isCompel,
                boolean haveLocalSrc) {
        // Result code and message are set through the short constructor first, then the version
        // details.
        this(resultCode, resultMsg);
        this.upgradeType = upgradeType;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.upgradeMsg = upgradeMsg;
        this.upgradeTime = upgradeTime;
        this.upgradeSize = upgradeSize;
        this.newApkSize = newApkSize;
        this.isCompel = isCompel;
        this.haveLocalSrc = haveLocalSrc;
    }
}
