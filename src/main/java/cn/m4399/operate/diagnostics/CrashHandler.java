/*
 * Records uncaught exceptions to a text report under the app's files directory, then passes each
 * one on to the default handler that was set before. install() saves that previous handler and
 * registers this singleton; uncaughtException prints the trace, calls saveCrashReport, then
 * forwards to the saved handler. saveCrashReport writes a file only when the rendered stack trace
 * mentions one of the two SDK package prefixes. It sets lastErrorTime first, so the file name and
 * the error_time header line carry the same value. The header is read from AppSession, so a crash
 * can only be written in full once the session holds device, game and user info.
 */
package cn.m4399.operate.diagnostics;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.model.DeviceInfo;
import cn.m4399.recharge.utils.ToolKit.ClipboardUtil;

/**
 * 程序的Crash 会来到这里 1 收集用户信息和设备信息. 2 保存错误报告文件.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;// 单例类
    /**
     * Set by install(); uncaughtException forwards to it after saving, so the previous crash
     * handling still runs. Null until install() runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统的异常处理器
    /**
     * Epoch milliseconds of the last SDK crash saved, set just before the file is named so the
     * file name and the error_time line match.
     */
    private long lastErrorTime;
    /**
     * Inside the app's own files folder, which other apps cannot read: the reports hold device
     * and user details.
     */
    public static final String logDir = "m4399_sdk/log";

    /**
     * Renders the full stack trace, causes included, into one string so isSdkException can search
     * it; returns null for a null throwable.
     */
    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            throwable.printStackTrace(new PrintStream(byteArrayOutputStream));
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {

    }

    /**
     * Emits one key=value pair per line and ends with an unterminated error_msg=, so the stack
     * trace printed right after it starts on that line. String concatenation turns a null field
     * into the text null. A null device-info, game-info or user object throws instead, and
     * saveCrashReport catches that.
     */
    private String buildReportHeader() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("device_id=" + AppSession.getInstance().getDeviceInfo().getDeviceId() + "\n");
        stringBuilder.append("device_model=" + AppSession.getInstance().getDeviceInfo().getModel() + "\n");
        stringBuilder.append("device_model_version=" + AppSession.getInstance().getDeviceInfo().getModelVersion() + "\n");
        stringBuilder.append("device_plateform_type=" + DeviceInfo.getPlatformType() + "\n");
        stringBuilder.append("device_sim_imsi=" + ClipboardUtil.getSimImsi(AppSession.getInstance().getContext()) + "\n");
        stringBuilder.append("device_network_type=" + ClipboardUtil.getNetworkType(AppSession.getInstance().getContext()) + "\n");
        stringBuilder.append("device_phone=" + ClipboardUtil.getPhoneNumber(AppSession.getInstance().getContext()) + "\n");
        stringBuilder.append("app_game_key=" + AppSession.getInstance().getGameInfo().getGameKey() + "\n");
        stringBuilder.append("app_version=" + AppSession.getInstance().getGameInfo().getVersion() + "\n");
        stringBuilder.append("app_pkg_name=" + AppSession.getInstance().getGameInfo().getPackageName() + "\n");
        // Version and name are fixed literals, not read from the session.
        stringBuilder.append("sdk_version=" + "2.30.0.33" + "\n");
        stringBuilder.append("sdk_name=" + "4399运营SDK" + "\n");
        stringBuilder.append("user_id=" + AppSession.getInstance().getUser().getUid() + "\n");
        stringBuilder.append("user_name=" + AppSession.getInstance().getUser().getName() + "\n");
        stringBuilder.append("user_state=" + AppSession.getInstance().getUser().getState() + "\n");
        // Holds the value saveCrashReport set just before calling this method.
        stringBuilder.append("error_time=" + lastErrorTime + "\n");
        stringBuilder.append("error_msg=");
        return stringBuilder.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Printing first gets the trace into the log even when writing the report fails.
        throwable.printStackTrace();
        saveCrashReport(throwable);
        // Forwarding after the save keeps the file write ahead of whatever the previous handler
        // does, such as ending the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Resolves the file inside the log directory under getFilesDir(), creating the directory and
     * an empty file when they are missing. The results of mkdirs and createNewFile are ignored; if
     * the file still cannot be made, opening it in saveCrashReport throws, and that exception is
     * caught there.
     */
    private static File getLogFile(String fileName) {
        File dirFile = new File(AppSession.getInstance().getAppContext().getFilesDir(), logDir);
        if (!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        File logFile = new File(dirFile, fileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashReport(Throwable throwable) {
        // A null throwable is ignored. Only traces that mention an SDK package prefix get a file,
        // named crash-<millis>.txt after the fixed prefix. Any other trace, such as one whose
        // frames are all in the host game's packages, is only logged at debug level.
        if (throwable != null) {
            String errorDetail = stackTraceToString(throwable);
            if (isSdkException(errorDetail)) {
                lastErrorTime = System.currentTimeMillis();
                File file = getLogFile("m4399OperateSDK-crash-" + lastErrorTime + ".txt");
                try {
                    // Header and then stack trace go into one new file; FileOutputStream truncates
                    // any file of the same name. Any exception here, including one thrown while
                    // building the header, is caught, and the crash still goes on to the previous
                    // handler.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    PrintWriter pw = new PrintWriter(outputStream);
                    pw.append(buildReportHeader());
                    throwable.printStackTrace(pw);
                    pw.flush();
                    outputStream.flush();
                    pw.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("handleException ", "不是sdk内部的异常");
            }
        }
    }

    /**
     * 将当前实例注册为默认的异常处理器, 只注册一次.
     */
    public void install() {
        // 获取系统默认的异常处理器
        if (defaultHandler == null) {
            // Captured before replacing, so uncaughtException can forward to it; the null check
            // stops a later call from overwriting a captured handler with this instance.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 将当前实例设为系统默认的异常处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * A plain substring test over the whole trace text, so a match anywhere, including in a cause
     * or the exception message, counts.
     */
    private boolean isSdkException(String crashMessage) {
        return crashMessage.contains("cn.m4399.operate") || crashMessage.contains("cn.m4399.recharge");
    }
}
