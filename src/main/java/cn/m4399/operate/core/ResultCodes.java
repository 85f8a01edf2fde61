/*
 * Maps the result codes the SDK hands out to their user-facing Chinese messages. The messages sit
 * in one static SparseArray that is filled once, when the class loads. A code with no entry gives
 * null from SparseArray.get. The table also holds one code defined in UpgradeInfo, for manual
 * update checks in auto-update mode.
 */
package cn.m4399.operate.core;

import android.util.SparseArray;

import cn.m4399.operate.UpgradeInfo;

/**
 * The messages of the result codes the SDK hands out.
 */
public class ResultCodes {
    public static final int SUCCESS = 0;
    public static final int PROCESS_INVALID = -153;
    public static final int PROCESS_KILLED = -4;
    public static final int LOGIN_CENTER_UNAVAILABLE = 21;
    public static final int LOGIN_CANCELLED = 16;
    public static final int NETWORK_ERROR = 9;
    public static final int NOT_LOGIN = 12;
    public static final int PHONE_BOUND = 1;
    public static final int PHONE_UNBOUND = 2;
    public static final int PHONE_BOUND_BIND_OFF = 3;
    public static final int PHONE_UNBOUND_BIND_OFF = 4;
    public static final int RECHARGE_UNPAID = 5;

    /**
     * Public and shared: every caller reads the same entries, keyed by int without boxing.
     */
    public static final SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(SUCCESS, "操作成功");
        messages.put(PROCESS_INVALID, "SDK未初始化或进程已被杀");
        messages.put(PROCESS_KILLED, "SDK进程被杀");
        messages.put(LOGIN_CENTER_UNAVAILABLE, "登录中心未就绪");
        messages.put(LOGIN_CANCELLED, "用户取消登录");
        messages.put(NETWORK_ERROR, "网络异常");
        messages.put(NOT_LOGIN, "用户未登录");
        messages.put(PHONE_BOUND, "已绑定手机");
        messages.put(PHONE_UNBOUND, "未绑定手机");
        messages.put(PHONE_BOUND_BIND_OFF, "已绑定手机，绑定功能已关闭");
        messages.put(PHONE_UNBOUND_BIND_OFF, "未绑定手机，绑定功能已关闭");
        messages.put(RECHARGE_UNPAID, "订单未支付");
        messages.put(UpgradeInfo.APK_CHECK_INVALID_CHECK, "自动更新模式下不可手动检查更新");
    }
}
