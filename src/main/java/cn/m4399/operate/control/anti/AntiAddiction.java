package cn.m4399.operate.control.anti;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.m4399.operate.control.anti.model.AntiEntity;
import cn.m4399.operate.control.anti.model.CountDownEntity;
import cn.m4399.operate.control.anti.model.DialogEntity;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.OperateApi;
import sdk.core.net.task.ApiTask;

/**
 * Anti-addiction for the signed-in user: asks the server for the user's state every "interval"
 * seconds and shows its notices, the dialog (once a day when "only_first"), the count-down
 * bubbles as the remaining time passes their moments, and the final dialog when no time remains.
 */
public class AntiAddiction implements AntiCallback {
    /**
     * The one running instance: start() replaces it, and stop() clears it unless the user is
     * switching account.
     */
    private static AntiAddiction current;

    private final AntiDialogController view = new AntiDialogController(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the user leaves and never cleared; start() makes a new instance instead of reusing
     * this one.
     */
    private boolean stopped;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    /**
     * Starts over for the signed-in user.
     */
    public static void start() {
        // Ends the previous user's polling and notices first, so two instances never poll at once.
        stop();
        current = new AntiAddiction();
        current.poll();
    }

    public static void stop() {
        stop(false);
    }

    /**
     * @param switching true to keep the notices up while the user switches account; the next
     *                  start() or stop() takes them down
     */
    public static void stop(boolean switching) {
        if (current != null) {
            current.onUserLeave();
            if (!switching) {
                current.view.dismiss();
                current = null;
            }
        }
    }

    private void poll() {
        OperateApi.post("anti/state", OperateApi.params(), new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                // A reply that arrives after onUserLeave() must neither show notices nor schedule
                // another poll.
                if (stopped) {
                    return;
                }
                if (!ok) {
                    AntiLog.debug("state not fetched: %s", msg);
                    // A failed fetch schedules nothing, so polling ends here until the next
                    // start().
                    return;
                }
                AntiEntity entity = new AntiEntity();
                entity.parseJson(data);
                show(entity);
                // Polling ends once no time remains or the interval is 0; an interval of 300 polls
                // again after 300000 ms.
                if (entity.getInterval() > 0 && entity.getTimeRemaining() > 0) {
                    handler.postDelayed(poll, entity.getInterval() * 1000L);
                }
            }
        });
    }

    private void show(AntiEntity entity) {
        AntiLog.debug("state %s", entity);
        // With no time left the final dialog replaces every other notice; without one, the dialog
        // and bubbles below still show.
        if (entity.getTimeRemaining() <= 0 && entity.getFinalDialog() != null) {
            view.showDialog(entity.getFinalDialog());
            return;
        }
        DialogEntity dialog = entity.getDialog();
        // The date of the last showing is stored per uid, so each account has its own daily
        // dialog.
        String shownKey = "anti_dialog_" + AppSession.getInstance().getUser().getUid();
        // An only_first dialog shows once a day; any other dialog shows on every poll.
        if (dialog != null && (!dialog.isOnlyFirst()
                || !AntiUtils.today().equals(AppSession.getInstance().getProperty(shownKey, "")))) {
            AppSession.getInstance().setProperty(shownKey, AntiUtils.today());
            view.showDialog(dialog);
        }
        CountDownEntity countDown = entity.getCountDown();
        // -1 without a count-down; only a positive moment shows its count-down entry, otherwise
        // the plain bubble shows if there is one.
        int moment = countDown == null ? -1 : AntiUtils.pickMoment(entity.getTimeRemaining(), countDown.getMoments());
        if (moment > 0) {
            view.showBubble(countDown.getEntryAt(moment));
        } else if (entity.getBubble() != null) {
            view.showBubble(entity.getBubble());
        }
    }

    @Override
    public void onDialogDismissed() {
        AntiLog.debug("dialog dismissed");
    }

    @Override
    public void onUserLeave() {
        // removeCallbacks drops a poll not yet run; the flag drops a reply already on its way.
        // Both are needed.
        stopped = true;
        handler.removeCallbacks(poll);
    }
}
