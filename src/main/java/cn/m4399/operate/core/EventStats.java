/*
 * Sends one statistics event in the background: the event id and the game key go to stats/event
 * through a silent ApiTask on the application context. The callback is empty, so a failed report
 * is dropped without notice.
 */
package cn.m4399.operate.core;

import org.json.JSONObject;

import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.api.request.JsonRequest;
import sdk.core.net.task.ApiTask;

/**
 * Reports a UI event (20: a game's download tapped) to the statistics server.
 */
public class EventStats {

    public static void onEvent(int eventId) {
        RequestParams params = new RequestParams();
        // The id goes as text, e.g. 20 becomes "20".
        params.put("event", String.valueOf(eventId));
        params.put("game_key", AppSession.getInstance().getGameInfo().getGameKey());
        new ApiTask<JSONObject>(AppSession.getInstance().getAppContext(), new JsonRequest("stats/event", params),
                new ApiTask.Callback<JSONObject>() {
                    @Override
                    public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                    }
                }).execute(ApiTask.SILENT_MODE, null);
    }
}
