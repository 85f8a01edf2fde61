package example;

import android.app.Application;

import rentebex.core.KengSDK;

/**
 * The example game's Application: the game SDK's Application stage.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The game SDK's Application stage runs here, before any Activity is created.
        KengSDK.initAppliction();
    }
}
