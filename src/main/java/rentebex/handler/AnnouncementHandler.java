package rentebex.handler;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.listeners.PostListener;

/**
 * The game's announcement from the backend, fetched at the start.
 */
public class AnnouncementHandler {
    private JSONObject announcement;

    public AnnouncementHandler() {
        // Fetched in the background. getAnnouncement stays null until the answer arrives, and also
        // on an error or a non-zero code.
        ApiHandler.post("kengsdk/api/getAnnouncement", new HashMap<String, String>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data.optInt("code", -1) == 0) {
                    announcement = data.optJSONObject("result");
                }
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * {"title", "content"}, or null while there is none.
     */
    public JSONObject getAnnouncement() {
        return announcement;
    }
}
