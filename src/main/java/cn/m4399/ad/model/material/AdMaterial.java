package cn.m4399.ad.model.material;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.upload.StatsReporter;

/**
 * One ad as the server describes it: its id, what a tap does, and its content.
 */
public abstract class AdMaterial {
    private final String id;
    private final AdAction adAction;

    protected AdMaterial(JSONObject json) {
        // An absent id becomes "". MaterialCache keys by this, so such materials share one slot.
        id = json.optString("id");
        JSONObject action = json.optJSONObject("action");
        // With no action object, taps do nothing; see onAdAction.
        adAction = action == null ? null : AdAction.fromJson(action);
    }

    public String getId() {
        return id;
    }

    public AdAction getAdAction() {
        return adAction;
    }

    /**
     * Builds the view through the creator's overload for this kind of material.
     */
    public abstract View inflate(View.OnClickListener listener, AdViewCreator creator, AdSizer sizer,
                                 AdArchetype archetype);

    /**
     * Reports an event (1 shown, 2 clicked, 3 installed). An event the server did not take is kept
     * for the next StatsReporter upload.
     */
    public void onAdEvent(final int event) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", id);
        params.put("event", String.valueOf(event));
        // Each event is posted on its own; a failed post is queued, not retried here.
        AdEnvironment.post("ad/event", params, new AdEnvironment.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                // Null covers network errors, bad JSON and a non-zero code alike; all are kept for
                // the next upload.
                if (answer == null) {
                    StatsReporter.keep(id, event);
                }
            }
        });
    }

    /**
     * Runs the ad's action, when it has one and the activity is still there.
     */
    public void onAdAction(Activity activity) {
        if (adAction != null && activity != null) {
            adAction.run(activity, this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', action=" + adAction + "}";
    }
}
