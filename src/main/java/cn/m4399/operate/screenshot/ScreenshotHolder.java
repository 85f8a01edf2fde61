package cn.m4399.operate.screenshot;

/**
 * The path of the image to share, the last screenshot or a picked one.
 */
public class ScreenshotHolder {
    /**
     * Null until a path is set; one value for the whole process.
     */
    private static String imagePath;

    public static String getImagePath() {
        return imagePath;
    }

    public static void setImagePath(String path) {
        imagePath = path;
    }
}
