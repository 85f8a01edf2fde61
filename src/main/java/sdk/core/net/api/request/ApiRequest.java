package sdk.core.net.api.request;

import cn.m4399.recharge.thirdparty.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the SDK's API: its path under the API address, its form parameters, and how the
 * answer's "result" becomes data.
 */
public abstract class ApiRequest<T> {
    private final RequestParams params;

    /**
     * The params are encoded as the form body of the POST.
     */
    protected ApiRequest(RequestParams params) {
        this.params = params;
    }

    public RequestParams getParams() {
        return params;
    }

    public abstract String getPath();

    /**
     * ApiTask calls this only for code 0, and never with null.
     */
    public abstract T parse(JSONObject result) throws JSONException;
}
