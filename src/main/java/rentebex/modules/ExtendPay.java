package rentebex.modules;

import android.content.Intent;

import rentebex.interfaces.ActivityLifeCycle;

/**
 * A pay channel plug-in. Besides paying, a channel may take over login, more games and exit, and
 * it hears the game Activity's lifecycle.
 */
public abstract class ExtendPay implements ActivityLifeCycle {

    public abstract void pay(int payCode);

    /**
     * TRUE when the channel logged the user in; null when it has no login.
     */
    public Boolean onLogin() {
        // Boxed so that null can mean the channel has no login. A channel with a login returns
        // TRUE or FALSE.
        return null;
    }

    public boolean onOpenMoreGame() {
        return false;
    }

    /**
     * True when the channel takes over the exit.
     */
    public boolean onExit() {
        // False leaves the exit to the game.
        return false;
    }

    /**
     * Every lifecycle callback is empty here, so a channel overrides only those it needs.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }
}
