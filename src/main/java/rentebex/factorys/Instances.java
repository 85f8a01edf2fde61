package rentebex.factorys;

import rentebex.utils.ZLog;

/**
 * Creates plug-ins by class name; a class that cannot be created is logged and gives null.
 */
final class Instances {

    private Instances() {
    }

    static <T> T create(String className, Class<T> type) {
        try {
            // The class needs a public no-argument constructor. A missing class, a failing
            // constructor or a wrong type all end in null.
            return type.cast(Class.forName(className).newInstance());
        } catch (Exception e) {
            ZLog.error("插件" + className + "创建失败：" + e);
            return null;
        }
    }
}
