package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import rentebex.utils.Utils;

/**
 * The SDK's screens: each becomes the SDK's context while it is up, and gives it back when destroyed.
 */
public class KengBaseActivity extends Activity {

    private Context previous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previous = Utils.getContext();
        Utils.init(this);
    }

    @Override
    protected void onDestroy() {
        // Restores the previous context only when no later screen has taken over, so a later
        // screen keeps its place.
        if (Utils.getContext() == this) {
            Utils.init(previous);
        }
        super.onDestroy();
    }
}
