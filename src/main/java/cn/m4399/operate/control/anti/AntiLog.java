/*
 * Writes anti-addiction debug lines to the shared logger with an "[anti]" prefix.
 */
package cn.m4399.operate.control.anti;

import cn.m4399.recharge.utils.ToolKit;

class AntiLog {

    static void debug(String format, Object... args) {
        ToolKit.Logger.debug("[anti] " + String.format(format, args));
    }
}
