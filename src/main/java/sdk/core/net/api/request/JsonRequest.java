package sdk.core.net.api.request;

import org.json.JSONObject;

import cn.m4399.recharge.thirdparty.http.RequestParams;

/**
 * A call whose data is the answer's "result" object as it is.
 */
public class JsonRequest extends ApiRequest<JSONObject> {
    private final String path;

    public JsonRequest(String path, RequestParams params) {
        super(params);
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public JSONObject parse(JSONObject result) {
        // An absent result arrives here as an empty object, not as null.
        return result;
    }
}
