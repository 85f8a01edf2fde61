/*
 * Builds a titled message dialog from a DialogInfo holder, with zero, one or two buttons whose
 * clicks go to left and right listener callbacks. Callers set the listeners, then call displayInfo
 * or displayInfoWithListeners. These inflate a fresh layout, fill the title, message and logo, and
 * then configure the buttons; subclasses use the same protected views afterwards. The click
 * handlers read the listener fields at click time, so a listener swapped later still takes effect.
 * For a single-button dialog, however, which button appears is decided once, when setupButtons
 * runs.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getStyleId;

/**
 * 通用对话框，支持：
 * <ul>
 * <li>单个按钮</li>
 * <li>两个按钮</li>
 * <li>点击回调</li>
 * </ul>
 *
 */
public class DialogCommon extends Dialog {
    protected DialogInfo info;
    protected Context context;

    protected View contentView;
    protected TextView messageView;

    protected ImageView logoView;
    protected RightClickListener rightListener;
    protected LeftClickListener leftListener;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView titleView;

    private RelativeLayout titleContainer;


    /**
     * The no-title feature is requested in the constructor because a window feature must be set
     * before any content is added.
     */
    public DialogCommon(Context context) {
        super(context, getStyleId("m4399DialogStyle"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private void bindViews() {
        titleContainer = (RelativeLayout) contentView.findViewById(getId("dialog_title_container"));
        messageView = (TextView) contentView.findViewById(getId("tv_dialog_msg"));
        // Lets a message longer than the view be scrolled.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView = (TextView) titleContainer.findViewById(getId("tv_dialog_title"));
        logoView = (ImageView) titleContainer.findViewById(getId("iv_dialog_title_logo"));

        messageView.setText(info.message);
        titleView.setText(info.title);
        // An iconRes of 0 means no icon, and GONE removes the logo from the layout so it takes no
        // space.
        if (info.iconRes == 0) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(info.iconRes);
        }
    }

    /**
     * Inflates with a null parent, so the layout's root parameters are not applied until
     * setContentView attaches the view.
     */
    private void inflateView() {
        contentView = LayoutInflater.from(context).inflate(getLayoutId("m4399_ope_dialog_common"), null);
        setContentView(contentView);
    }

    private void bindLeftClick() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onLeftClick();
            }
        });
    }

    private void bindRightClick() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onRightClick();
            }
        });
    }

    /**
     * Each call inflates and replaces the whole content, so views found earlier go stale. For a
     * one-button dialog, the listeners must already be set for either button to be bound.
     */
    public void displayInfo(DialogInfo info) {
        this.info = info;
        inflateView();
        bindViews();
        setupButtons();
    }

    public void displayInfoWithListeners(DialogInfo info, RightClickListener right,
                                         LeftClickListener left) {
        this.info = info;
        this.rightListener = right;
        this.leftListener = left;
        inflateView();
        bindViews();
        setupButtons();
    }

    public void setRightListener(RightClickListener rightlister) {
        this.rightListener = rightlister;
    }

    public void setLeftListener(LeftClickListener leftlister) {
        this.leftListener = leftlister;
    }

    /**
     * Chooses buttons by count. 0 hides both. 1 uses the left button when leftListener is set,
     * else the right one when rightListener is set; with neither, no text is set and no click is
     * bound. 2 shows both, with buttons[0] on the left and buttons[1] on the right, and binds
     * both, so both listeners must be non-null before a tap. buttons must not be null, and any
     * count above 2 changes nothing.
     */
    protected void setupButtons() {
        int btnCount = info.buttons.length;
        leftButton = (Button) contentView.findViewById(getId("btn_dialog_left"));
        rightButton = (Button) contentView.findViewById(getId("btn_dialog_right"));
        switch (btnCount) {
            case 0:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            case 1:
                if (leftListener != null) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setText(info.buttons[0]);
                    bindLeftClick();
                } else if (rightListener != null) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(info.buttons[0]);
                    bindRightClick();
                }
                break;
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(info.buttons[0]);
                rightButton.setText(info.buttons[1]);
                bindRightClick();
                bindLeftClick();
        }
    }

    /**
     * Only the View overload fills the dialog, so the call in inflateView is the one that takes
     * effect.
     */
    @Override
    public void setContentView(int layoutResID) {
        // setting content by layout id is ignored
    }

    public static class DialogInfo {
        public int iconRes;
        public String title;
        public String message;
        public String[] buttons;
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface LeftClickListener {
        void onLeftClick();
    }
}
