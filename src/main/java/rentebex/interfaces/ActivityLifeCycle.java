package rentebex.interfaces;

import android.content.Intent;

/**
 * The game Activity's lifecycle, as the SDK and its plug-ins receive it.
 */
public interface ActivityLifeCycle {
    /**
     * These have the same names and arguments as the Activity callbacks. ExtendPay gives empty
     * defaults for all of them.
     */
    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();
}
