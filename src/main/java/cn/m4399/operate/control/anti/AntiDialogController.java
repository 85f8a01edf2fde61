/*
 * Shows anti-addiction popups on the session's current activity and turns taps on them into
 * account actions. showDialog and showBubble each replace any earlier popup of their kind and
 * build it from a parsed model entity. Both return early when there is no usable activity. Button
 * taps go through handleButtonAction, which maps each ButtonEntity action to logout, real-name
 * verification, account switching or closing. Link taps go through openLink. The shared callback
 * is told of every dialog dismissal and of actions that take the user away.
 */
package cn.m4399.operate.control.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.data.auth.AuthResult;
import cn.m4399.operate.account.auth.NameAuthHelper;
import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.control.accountcenter.ActionResolver;
import cn.m4399.operate.control.anti.model.BubbleEntity;
import cn.m4399.operate.control.anti.model.ButtonEntity;
import cn.m4399.operate.control.anti.model.DialogEntity;
import cn.m4399.operate.control.anti.model.LinkEntity;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.operate.ui.widget.BannerPopup;
import cn.m4399.operate.ui.widget.NameAuthenticationDialog;
import cn.m4399.operate.ui.widget.PreventAddictionDialog;
import cn.m4399.operate.ui.widget.WapDialog;
import cn.m4399.operate.ui.widget.ball.AssistPosition;
import cn.m4399.operate.ui.widget.ball.FloatingBall;
import cn.m4399.recharge.utils.ToolKit;

/**
 * Control dialog and bubble popup view to show or dismiss.
 */
class AntiDialogController implements AntiView {
    /**
     * Only one anti-addiction dialog is kept at a time, and showDialog dismisses the one showing
     * before replacing it. Its button listeners read this field when tapped, so they always act on
     * the dialog currently held.
     */
    private PreventAddictionDialog dialog;
    private BannerPopup bubbleView;
    /**
     * Kept so that showNameAuthentication can skip creating a second verification dialog while one
     * is still showing.
     */
    private NameAuthenticationDialog nameAuthDialog;
    /**
     * Pixel size of 100dp on the current display. It is zero until the first showDialog computes
     * it, and touchListener uses it to size the hit area around the floating ball.
     */
    private int iconSize;
    private final AntiCallback callback;

    AntiDialogController(AntiCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests real-name state through NameAuthHelper and, when the result arrives, opens a
     * verification dialog on the activity captured at call time. It returns without requesting if
     * that activity is null or finishing.
     */
    private void showNameAuthentication() {
        final Activity activity = AppSession.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        NameAuthHelper.request(null, new NameAuthHelper.NameAuthCallback() {
            @Override
            public void onResult(AuthResult result) {
                // Allows only one verification dialog at a time, so repeated IMPROVE_INFO taps
                // while it shows do nothing more.
                if (nameAuthDialog == null || !nameAuthDialog.isShowing()) {
                    nameAuthDialog = new NameAuthenticationDialog(activity, false,
                            new OperateCenter.NameAuthSuccessListener() {
                                @Override
                                public void onAuthSuccess(int statusCode) {
                                    AppSession.getInstance().getUserState().onNameAuthSuccess();
                                    Toaster.show(AppSession.getInstance().getContext(),
                                            ToolKit.ResUtils.getString("m4399_ope_bind_id_success"));
                                }

                                // Cancelling leaves user state unchanged.
                                @Override
                                public void onCancel() {
                                }
                            }, result);
                    nameAuthDialog.show();
                }
            }
        });
    }

    @Override
    public void showDialog(final DialogEntity entity) {
        final Activity activity = AppSession.getInstance().getActivity();
        AntiLog.debug("showDialogInUI->%s", entity);
        if (activity == null || activity.isFinishing()) {
            AntiLog.debug("activity is null or isFinishing");
            return;
        }

        // Computed once. TypedValue converts 100 density-independent pixels to pixels, so a
        // display density of 2.0 gives 200.
        if (iconSize <= 0) {
            iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    100, activity.getResources().getDisplayMetrics());
        }

        // Dismissing the old dialog runs its own dismiss listener, so the callback receives
        // onDialogDismissed before the new dialog is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A missing link or missing buttons become empty labels. Only the first two buttons are
        // shown, and any further ones in the entity are ignored.
        dialog = new PreventAddictionDialog(activity, new PreventAddictionDialog.DialogBuilder()
                .setContent(entity.getContent())
                .setTips(entity.getTips())
                .setLinkName(entity.getLink() == null ? "" : entity.getLink().getName())
                .setFirstButton(entity.getButtons() == null || entity.getButtons().length < 1 ? ""
                        : entity.getButtons()[0].getName())
                .setSecondButton(entity.getButtons() == null || entity.getButtons().length < 2 ? ""
                        : entity.getButtons()[1].getName())
                .setTouchListener(touchListener)
                .setLinkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(activity, entity.getLink());
                    }
                })
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label check above only blanked the text, so the tap itself must
                        // still return when no button exists to act on.
                        if (entity.getButtons() == null || entity.getButtons().length < 1) {
                            return;
                        }

                        ButtonEntity button = entity.getButtons()[0];
                        // Here dialog is the field read at tap time, which is the dialog currently
                        // held.
                        handleButtonAction(button, dialog);
                    }
                })
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getButtons() == null || entity.getButtons().length < 2) {
                            return;
                        }
                        ButtonEntity button = entity.getButtons()[1];
                        handleButtonAction(button, dialog);
                    }
                }));
        // Fires on every dismissal made here: by a button action, by dismiss(), after a successful
        // switch, or when a newer dialog replaces this one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ToolKit.Logger.debug("setOnDismissListener,onDismiss");
                callback.onDialogDismissed();
            }
        });
        dialog.show();
    }

    @Override
    public void showBubble(final BubbleEntity entity) {
        AntiLog.debug("showBubbleInUI->%s", entity);
        final Activity activity = AppSession.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            AntiLog.debug("activity is null or isFinishing");
            return;
        }

        // Dismiss old bubble view.
        if (bubbleView != null) {
            bubbleView.dismiss();
        }

        // Inflated without a parent. BannerPopup receives the view plus the text and link URL,
        // with nulls turned into empty strings.
        View contentView = LayoutInflater.from(activity).inflate(
                ToolKit.ResUtils.getLayout("m4399_ope_banner_remain_time"), null);
        // Show the bubble UI.
        bubbleView = new BannerPopup().setContent(contentView,
                entity.getContent() == null ? "" : entity.getContent(),
                entity.getLink() == null ? "" : entity.getLink().getUrl(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the bubble has no link, openLink only logs and returns.
                        openLink(activity, entity.getLink());
                    }
                }).show();
    }

    /**
     * Dismissing the dialog fires its listener and so callback.onDialogDismissed. The bubble is
     * dismissed whenever one was ever created, without a showing check.
     */
    @Override
    public void dismiss() {
        // Dismiss all pop view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (bubbleView != null) {
            bubbleView.dismiss();
        }
    }

    // Notifies the floating ball when the dialog is touched near it.
    private PreventAddictionDialog.DialogTouchListener touchListener =
            new PreventAddictionDialog.DialogTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    FloatingBall ball = AppSession.getInstance().getFloatingBall();
                    // Touches are ignored when there is no floating ball or it has no position
                    // yet.
                    if (ball == null) {
                        return;
                    }
                    AssistPosition position = ball.getPosition();
                    if (position == null) {
                        return;
                    }
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int posX = position.getPosX();
                    int posY = position.getPosY();

                    // The hit box is lopsided around the ball position. It reaches a third of
                    // iconSize to the left and top and a full iconSize to the right and bottom,
                    // with the bounds excluded. With iconSize 300 and the ball at (50, 400), a
                    // touch at (120, 500) is inside, but one at (-60, 500) is not because x must
                    // exceed -50.
                    if ((x > posX - iconSize / 3 && x < posX + iconSize
                            && y > posY - iconSize / 3 && y < posY + iconSize)) {
                        ball.onTouchNearby();
                    }
                }
            };

    /**
     * Applies one button's action to the given dialog. A null action is treated as NONE, which
     * matches no case and changes nothing.
     */
    private void handleButtonAction(ButtonEntity button, final PreventAddictionDialog dialog) {
        switch (button.getAction() == null ? AntiAction.NONE : button.getAction()) {
            // Logs out, tells the callback the user is leaving, then dismisses the dialog, which
            // also fires onDialogDismissed.
            case EXIT_GAME:
                OperateCenter.getInstance().logout();
                callback.onUserLeave();
                dialog.dismiss();
                break;
            // The anti-addiction dialog stays open behind the verification dialog.
            case IMPROVE_INFO:
                showNameAuthentication();
                break;
            // onUserLeave is called right away, before the switch finishes. The dialog closes only
            // once login succeeds.
            case SWITCH_ACCOUNT:
                switchAccount(dialog);
                callback.onUserLeave();
                break;
            case CLOSE_POPUP:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Starts account switching on the session activity. On success it closes the dialog, updates
     * user state and passes the new user to the global listener with false as the first argument.
     * On failure it records the failed switch and leaves the dialog open.
     */
    private void switchAccount(final PreventAddictionDialog dialog) {
        OperateCenter.getInstance().switchAccount(AppSession.getInstance().getActivity(),
                new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success, int resultCode, User user) {
                        //登录成功
                        if (success) {
                            dialog.dismiss();
                            OperateCenter.OnInitGloabListener listener = OperateCenter.getInstance().getOnInitGloabListener();
                            AppSession.getInstance().getUserState().onAccountSwitched();
                            if (listener != null) {
                                listener.onSwitchUserAccountFinished(false, user);
                            }
                        } else {
                            AppSession.getInstance().getAccountManager().onSwitchAccountFailed();
                            AccountCenter.setSwitchFailed(true);
                        }
                    }
                });
    }

    //------------------------------------Open Link Helper------------------------------------
    private void openLink(Activity activity, LinkEntity link) {
        // Both guards only log, so tapping a popup that has no link, or tapping after the activity
        // finishes, does nothing.
        if (activity == null || activity.isFinishing()) {
            ToolKit.Logger.debug("WARNING:  error for activity is null");
            return;
        }
        if (link == null) {
            ToolKit.Logger.debug("WARNING:  error for entity is null");
            return;
        }

        // When ActionResolver reports the router action as available, the post opens there using
        // tid and forumsId. Otherwise the link URL loads in a WapDialog over this activity.
        if (ActionResolver.isActionAvailable("com.m4399.gamecenter.action.ROUTER")) {
            Intent intent = buildRouterIntent(link);
            // NEW_TASK lets the target start from this context in its own task. CLEAR_TOP clears
            // any activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            WapDialog dialog = new WapDialog(activity, link.getUrl());
            dialog.show();
        }
    }

    /**
     * Builds the router intent for a post page. Only tid and forumsId come from the link; its URL
     * and name are not used on this path.
     */
    private Intent buildRouterIntent(LinkEntity link) {
        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.putExtra("routerUrl", "gamehub/post_detail");
        /** 设置打开帖子的 id 信息 */
        intent.putExtra("intent.extra.gamehub.post.id", link.getTid());
        /** 设置打开帖子的 版块 id */
        intent.putExtra("intent.extra.gamehub.forums.id", link.getForumsId());
        intent.putExtra("intent.exta.gamehub.publish", "extra_channel");
        return intent;
    }
    //------------------------------------Open Link Helper--------------------------------end
}
