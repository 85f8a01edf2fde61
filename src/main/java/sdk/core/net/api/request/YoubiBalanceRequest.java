package sdk.core.net.api.request;

import cn.m4399.recharge.thirdparty.http.RequestParams;

import org.json.JSONObject;

/**
 * Asks for the user's youbi balance; the data is the balance text, such as "12.00".
 */
public class YoubiBalanceRequest extends ApiRequest<String> {

    public YoubiBalanceRequest(RequestParams params) {
        super(params);
    }

    @Override
    public String getPath() {
        // A relative path, appended to the API address, which ends with "/".
        return "youbi/balance";
    }

    @Override
    public String parse(JSONObject result) {
        return result.optString("balance");
    }
}
