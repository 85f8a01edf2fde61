/*
 * Parses the backend's ad JSON once, in the constructor, into three lookup maps keyed by name:
 * plans, ad points and platform parameters. Plans are read first because each point names its plan
 * in its "plan" field, and a point is kept only when that plan exists. A point with an unknown
 * plan is dropped without a log. Any section may be absent, because keys() treats a missing object
 * as empty. After construction the maps are only read.
 */
package rentebex.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The backend's ad settings: the plans (platform weights), the game's ad points and each
 * platform's parameters.
 */
public class PublicizesPlansConfig {
    private final Map<String, PlansConfig> plans = new HashMap<String, PlansConfig>();
    private final Map<String, PointConfig> points = new HashMap<String, PointConfig>();
    private final Map<String, PublicizesPlatformConfig> platforms = new HashMap<String, PublicizesPlatformConfig>();

    public PublicizesPlansConfig(JSONObject json) {
        JSONObject plansJson = json.optJSONObject("plans");
        for (Iterator<String> names = keys(plansJson); names.hasNext(); ) {
            PlansConfig plan = new PlansConfig();
            plan.name = names.next();
            JSONObject weights = plansJson.optJSONObject(plan.name);
            // Weights are read with optInt, so a weight that is not a number counts as 0.
            for (Iterator<String> platforms = keys(weights); platforms.hasNext(); ) {
                String platform = platforms.next();
                plan.put(platform, weights.optInt(platform));
            }
            plans.put(plan.name, plan);
        }
        JSONObject pointsJson = json.optJSONObject("points");
        for (Iterator<String> keys = keys(pointsJson); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject point = pointsJson.optJSONObject(key);
            // The lookup only finds plans built in the loop above, so a point's plan must also be
            // listed under "plans".
            PlansConfig plan = plans.get(point.optString("plan"));
            if (plan != null) {
                String type = point.optString("type");
                // A missing interval defaults to 1 here, and PointConfig raises anything below 1
                // to 1. For example, an interval of 0 makes the point show on every call.
                points.put(key, new PointConfig(plan.clone(type), type, point.optInt("interval", 1)));
            }
        }
        JSONObject platformsJson = json.optJSONObject("platforms");
        for (Iterator<String> names = keys(platformsJson); names.hasNext(); ) {
            String name = names.next();
            platforms.put(name, new PublicizesPlatformConfig(platformsJson.optJSONObject(name)));
        }
    }

    /**
     * A null section gives an empty iterator, so the loops above run zero times instead of
     * failing.
     */
    private static Iterator<String> keys(JSONObject json) {
        return json == null ? new JSONObject().keys() : json.keys();
    }

    /**
     * Null when the key is no ad point.
     */
    public PointConfig getPointConfig(String key) {
        return points.get(key);
    }

    /**
     * Lines come in HashMap order, not the backend's order. Each line is the key, a full-width
     * colon, then PointConfig.toString().
     */
    public ArrayList<String> getPointList() {
        ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, PointConfig> point : points.entrySet()) {
            list.add(point.getKey() + "：" + point.getValue());
        }
        return list;
    }

    /**
     * Null when the backend gave no parameters for the platform.
     */
    public PublicizesPlatformConfig getPubliceizesPlatformConfig(String platform) {
        return platforms.get(platform);
    }
}
