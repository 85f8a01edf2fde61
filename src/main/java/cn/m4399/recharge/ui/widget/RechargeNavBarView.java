/*
 * A title bar inflated from a layout, with clickable left and right areas, optional text for each
 * side and a help icon. The constructor inflates first, then wires both areas to forward clicks to
 * a NavListener. The listener is read at click time, so it can be set or swapped later. With none
 * set, clicks do nothing.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class RechargeNavBarView extends RelativeLayout {

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView leftText;
    private TextView rightText;
    private ImageView helpIcon;

    public interface NavListener {
        public void onLeftClick();

        public void onRightClick();
    }

    private NavListener navListener;

    /**
     * The only constructor, and it takes attributes the way inflation from XML does.
     */
    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // initView must have run before this, or leftLayout would still be null.
        leftLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navListener != null) {
                    navListener.onLeftClick();
                }
            }
        });
        rightLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navListener != null) {
                    navListener.onRightClick();
                }
            }
        });
    }

    /**
     * Also forces the text visible, whatever visibility the layout set.
     */
    public void setLeftText(String text) {
        if (leftText != null) {
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(text);
        }
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it. Passing a
     * View.OnClickListener sets a click handler on the whole bar instead.
     */
    public void setOnClickListener(NavListener listener) {
        this.navListener = listener;
    }

    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }
    }

    private void initView(Context context) {
        View viewRoot = LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId("m4399_rec_sec_main_page_title"), this);
        this.leftLayout = (LinearLayout) viewRoot.findViewById(ResUtils.getId("left_view"));
        this.rightLayout = (LinearLayout) viewRoot.findViewById(ResUtils.getId("sdk_title_right"));
        this.leftText = (TextView) viewRoot.findViewById(ResUtils.getId("left_tv"));
        this.rightText = (TextView) viewRoot.findViewById(ResUtils.getId("sdk_title_right_tv"));
        this.helpIcon = (ImageView) viewRoot.findViewById(ResUtils.getId("sdk_help_img"));
    }

    /**
     * Switches between VISIBLE and GONE, so hiding the icon also frees its space.
     */
    public void setHelpVisible(boolean isVisible) {
        if (helpIcon != null) {
            helpIcon.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}
