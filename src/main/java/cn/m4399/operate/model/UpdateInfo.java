/*
 * Wraps the update server's JSON and reads each field on demand, so an absent key gives false, an
 * empty string or zero. Sizes are in bytes and are shown as megabytes with two decimals.
 */
package cn.m4399.operate.model;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The update server's description of a newer version.
 */
public class UpdateInfo {
    private final JSONObject json;

    public UpdateInfo(JSONObject json) {
        this.json = json;
    }

    public boolean isNewer() {
        return json.optBoolean("update");
    }

    public String getVersion() {
        return json.optString("version_name");
    }

    public String getVersionCode() {
        return json.optString("version_code");
    }

    public String getMessage() {
        return json.optString("message");
    }

    public boolean hasMessage() {
        // getMessage gives an empty string for a missing key, so no message reads as false here.
        return getMessage().length() > 0;
    }

    public boolean isCompel() {
        return json.optBoolean("compel");
    }

    /**
     * The path of the file under the server's address.
     */
    public String getFile() {
        return json.optString("file");
    }

    public boolean hasPatch() {
        // A missing or zero patch_size means there is no patch.
        return json.optLong("patch_size") > 0;
    }

    public String getPatchSizeMb() {
        return megabytes(json.optLong("patch_size"));
    }

    public long getFileSize() {
        return json.optLong("size");
    }

    public String getFileSizeMb() {
        return megabytes(getFileSize());
    }

    private static String megabytes(long bytes) {
        // Divides by 1024 twice and formats with a fixed US locale so the decimal mark is always a
        // dot; 5242880 bytes gives "5.00", 1572864 gives "1.50".
        return String.format(Locale.US, "%.2f", bytes / 1024.0 / 1024.0);
    }
}
