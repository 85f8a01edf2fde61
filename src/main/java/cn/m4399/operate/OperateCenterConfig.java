/*
 * Collects the SDK's settings through a Builder and freezes them into a config object. A Builder
 * fills in defaults in its constructor, each setter changes one field and returns the same builder
 * for chaining, and build() copies the builder's current fields into a new OperateCenterConfig
 * through its constructor. The one side effect is in setOrientation, which also publishes the
 * orientation to SdkGlobal when it is called, not when build() runs. The finished object is handed
 * to OperateCenter.setConfig, which stores it for getConfig to return.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.core.SdkGlobal;

/**
 * <br>
 * OperateCenter配置类。初始化OC时需要设置此类。
 * <p>
 * 通过Builder模式，可以找到所有可设置的参数。
 * <p>
 * Operate Center的配置类。
 * <p>
 * <b>设置示例如下</b>
 *
 * <pre>
 * <code>
 * public class LegendGame extends Activity {
 *     @Override
 *     protected void onCreate(Bundle savedInstanceState) {
 *         OperateCenterConfig config = new OperateCenterConfig.Builder(this)
 *           .setDebugEnabled(true)
 *           .setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
 *           .build();
 *         OperateCenter.getInstance().setConfig(config);
 *         super.onCreate(savedInstanceState);
 *     }
 * }
 * </code>
 * </pre>
 * <p>
 * 详细参数说明请参考{@link cn.m4399.operate.OperateCenterConfig.Builder}
 * </p>
 *
 * @see cn.m4399.operate.OperateCenter#setConfig(OperateCenterConfig)
 */
public class OperateCenterConfig {

    private Context appContext;
    private boolean debugEnabled;
    private int orientation;
    private boolean supportExcess;
    private String gameKey;
    private PopLogoStyle popLogoStyle;
    private PopWinPosition popWinPosition;
    private boolean smEnable;

    /**
     * Each field is copied once here, so setter calls made on the builder after build() do not
     * change this config.
     */
    public OperateCenterConfig(Builder builder) {
        appContext = builder.appContext;
        debugEnabled = builder.debugEnabled;
        orientation = builder.orientation;
        supportExcess = builder.supportExcess;
        gameKey = builder.gameKey;
        popLogoStyle = builder.popLogoStyle;
        popWinPosition = builder.popWinPosition;
        smEnable = builder.mSMEnable;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Turns the enum into a 0-based number by declaration order, e.g. POPLOGOSTYLE_THREE gives 2
     * and POPLOGOSTYLE_ONE gives 0. popLogoStyle must be non-null, because switching on a null
     * enum throws NullPointerException.
     */
    public int getPopLogoStyle() {
        int style = 0;
        switch (popLogoStyle) {
            case POPLOGOSTYLE_ONE:
                style = 0;
                break;
            case POPLOGOSTYLE_TWO:
                style = 1;
                break;
            case POPLOGOSTYLE_THREE:
                style = 2;
                break;
            case POPLOGOSTYLE_FOUR:
                style = 3;
                break;
        }

        return style;
    }

    public PopWinPosition getPopWinPosition() {
        return popWinPosition;
    }

    /**
     * Defaults to true unless the builder's setSMEnable(false) was called.
     */
    public boolean getSMEnable() {
        return smEnable;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isSupporExcess() {
        return supportExcess;
    }

    @Override
    public String toString() {
        // appContext and smEnable are left out of this text.
        return "OperateCenterConfig [mDebugEnabled=" + debugEnabled + ", mOrientation="
                + orientation + ", mSupportExcess=" + supportExcess + ", mGameKey=" + gameKey
                + ", mPopLogoStyle=" + popLogoStyle + ", mPopWinPosition=" + popWinPosition + "]";
    }

    /**
     * Logo所在位置.
     */
    public enum PopWinPosition {
        /**
         * 左, 默认
         */
        POS_LEFT,
        /**
         * 下
         */
        POS_BOTTOM,
        /**
         * 右
         */
        POS_RIGHT,
        /**
         * 上
         */
        POS_TOP,

    }

    /**
     * Logo样式.
     */
    public enum PopLogoStyle {
        /**
         * Logo 样式1
         */
        POPLOGOSTYLE_ONE,
        /**
         * Logo 样式2
         */
        POPLOGOSTYLE_TWO,
        /**
         * Logo 样式3
         */
        POPLOGOSTYLE_THREE,
        /**
         * Logo 样式4
         */
        POPLOGOSTYLE_FOUR
    }

    /**
     * 添加OperateCenter配置
     *
     */
    public static class Builder {

        /**
         * These fields are package-private so that the OperateCenterConfig constructor can read
         * them directly.
         */
        Context appContext;
        boolean debugEnabled;
        int orientation;
        boolean supportExcess;
        String gameKey;
        PopLogoStyle popLogoStyle;
        PopWinPosition popWinPosition;
        boolean mSMEnable;

        /**
         * 构造Builder对象。
         *
         * @param context caller's context.
         */
        public Builder(Context context) {
            super();
            // Defaults are set first, so any setter called later overrides them. A null context
            // throws NullPointerException at getApplicationContext().
            initDefaultValues();
            // Keeping the application context instead of the caller's context means the config
            // does not hold a reference to an Activity.
            appContext = context.getApplicationContext();
        }

        private void initDefaultValues() {
            debugEnabled = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            supportExcess = false;
            gameKey = "YOUR_GAME_KEY";
            popLogoStyle = PopLogoStyle.POPLOGOSTYLE_ONE;
            popWinPosition = PopWinPosition.POS_LEFT;
            mSMEnable = true;

        }

        /**
         * 构建OperateCenterConfig对象。
         *
         * @return 构建的OperateCenterConfig对象
         */
        public OperateCenterConfig build() {
            // Each call returns a new snapshot, so one builder can produce several configs that
            // differ only in the settings changed between calls.
            return new OperateCenterConfig(this);
        }

        /**
         * 设置是否开启DEBUG模式，默认为false。
         *
         * @param debugEnabled true开启debug模式，否则关闭debug模式
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * 设置游戏Key。
         *
         * @param gameKey 游戏Key
         */
        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        /**
         * 设置游戏方向，默认为{@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
         * <p>
         * 仅可设置的参数如下（其它设置无效）：
         * </p>
         * <ul>
         * <li>{@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
         * <li>{@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
         * <li>{@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE}
         * <li>{@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT}
         * </ul>
         *
         * @param orientation SCREEN_ORITATION_*
         */
        public Builder setOrientation(int orientation) {
            // Only these four orientations are accepted. Any other value is ignored and the
            // previous one is kept, e.g. passing SCREEN_ORIENTATION_UNSPECIFIED on a fresh builder
            // leaves landscape in place.
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    this.orientation = orientation;
                    break;
            }

            // This runs even when the value was rejected, so it always writes the orientation
            // actually held, as a decimal string. It takes effect in SdkGlobal right away, whether
            // or not build() is ever called.
            SdkGlobal.getInstance().setProperty("screen_orientation", String.valueOf(this.orientation));
            return this;
        }

        /**
         * 设置Pop logo样式.
         */
        public Builder setPopLogoStyle(PopLogoStyle style) {
            // No null check is made here. A null style later makes getPopLogoStyle throw.
            popLogoStyle = style;
            return this;
        }

        /**
         * 设置Pop window位置(默认: POS_LEFT).
         */
        public Builder setPopWinPosition(PopWinPosition pos) {
            popWinPosition = pos;
            return this;
        }

        /**
         * 开启实名认证
         *
         * @param enable true : 执行实名认证逻辑,false : 不执行实名认证逻辑
         */
        public Builder setSMEnable(boolean enable) {
            // This sets the value that getSMEnable later returns. Real-name verification is on by
            // default.
            mSMEnable = enable;
            return this;
        }

        /**
         * 设置是否支持短代超金额支付(默认: false).
         */
        public Builder setSupportExcess(boolean enable) {
            supportExcess = enable;
            return this;
        }

    }
}
