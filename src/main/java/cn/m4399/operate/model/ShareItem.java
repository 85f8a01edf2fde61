package cn.m4399.operate.model;

/**
 * A menu or share entry: the names of its title string and its icon drawable.
 */
public class ShareItem {
    private final String textResName;
    private final String iconResName;

    public ShareItem(String textResName, String iconResName) {
        this.textResName = textResName;
        this.iconResName = iconResName;
    }

    public String getTextResName() {
        return textResName;
    }

    /**
     * Returns the same value as getTextResName, the title string's resource name.
     */
    public String getTitleKey() {
        return getTextResName();
    }

    public String getIconResName() {
        return iconResName;
    }

    /**
     * Returns the same value as getIconResName.
     */
    public String getIconKey() {
        return getIconResName();
    }
}
