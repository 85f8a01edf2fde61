package example;

import android.app.Activity;
import android.os.Bundle;

import rentebex.core.KengSDK;

/**
 * The example game's Activity, which the SDK's launcher starts (meta-data KENG_ACTIVITY).
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KengSDK.init(this);
        KengSDK.getInstance().initCore();
    }
}
