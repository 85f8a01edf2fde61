package rentebex.activitys;

import android.app.Activity;
import android.os.Bundle;

import rentebex.utils.Utils;

/**
 * The SDK's screens: each becomes the SDK's context while it is created.
 */
public class KengBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
    }
}
