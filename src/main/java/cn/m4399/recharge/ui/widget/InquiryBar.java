/*
 * A bar that reads as prefix, value, suffix. The value slot in the middle shows one of three
 * things: a spinning loading icon, the styled balance, or a tappable refresh text, and the bar
 * starts in the loading state. requestBalance sends uid, token and app key through ApiTask, writes
 * the balance on success, and then always passes the result to the caller's callback.
 * queryBalanceSimple adds its own callback: on failure it swaps in the refresh text, and a tap on
 * that text restores the spinner and queries again.
 */
package cn.m4399.recharge.ui.widget;

import sdk.core.net.task.ApiTask;
import sdk.core.net.api.request.YoubiBalanceRequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.utils.ToolKit.Logger;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import cn.m4399.recharge.utils.ToolKit.SpanUtils;

/**
 * 查询条
 */
public class InquiryBar extends FrameLayout {
    private TextView prefixView;
    private TextView suffixView;

    private TextView balanceView;
    private ImageView loadingIcon;

    /**
     * The middle slot of the inflated layout. It holds both the loading icon and balanceView
     * stacked, and the code keeps exactly one of them visible at a time.
     */
    private FrameLayout contentLayout;
    private Animation loadingAnim;

    /**
     * Receives the ok flag, the server message and the raw data string, whether or not the request
     * succeeded.
     */
    public interface BalanceCallback {
        public void onResult(boolean isSuccess, String msg, String balance);
    }

    public InquiryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InquiryBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public InquiryBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Casts the context, so a context that is not an Activity throws ClassCastException here.
     */
    private Activity getActivity() {
        return (Activity) this.getContext();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId("m4399_inquiry_bar"), this);
        // progress icon
        loadingIcon = new ImageView(getContext());
        loadingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingIcon.setLayoutParams(new FrameLayout.LayoutParams(ResUtils.dp(12), ResUtils
                .dp(12)));
        loadingIcon.setImageResource(ResUtils.getDrawableId("m4399_small_circle"));

        contentLayout = (FrameLayout) findViewById(ResUtils.getId("content"));
        // loadingView
        contentLayout.addView(loadingIcon);
        // loading animation
        loadingAnim = AnimationUtils.loadAnimation(getContext(),
                ResUtils.getAnimId("m4399_rec_loading_anim"));
        // The spinner starts at once, so the bar shows loading until a balance or the refresh text
        // arrives.
        loadingIcon.startAnimation(loadingAnim);

        // text
        prefixView = (TextView) findViewById(ResUtils.getId("content_prefix"));
        suffixView = (TextView) findViewById(ResUtils.getId("content_suffix"));
        // balance
        initBalanceView();
    }

    private void initBalanceView() {
        balanceView = new TextView(getContext());
        balanceView.setGravity(Gravity.CENTER);
        balanceView.setVisibility(View.GONE);
        // Added after the icon and kept GONE until showRefreshText makes it visible.
        contentLayout.addView(balanceView);
    }

    public void queryBalance(final String uid, final String token,
            final String appKey,
            final BalanceCallback callback) {
        // Restore the labels here, because a failed query hides them in setRefreshText.
        setInquiryPrefix(ResUtils.getString("m4399_rec_youbi_balance_prefix"));
        setInquirySuffix(ResUtils.getString("m4399_ope_usercenter_youbi_unit"));
        requestBalance(uid, token, appKey, callback);
    }

    public void queryBalanceSimple(final String uid, final String token,
            final String appKey) {
        BalanceCallback callback = new BalanceCallback() {
            @Override
            public void onResult(boolean isSuccess, String msg, String balance) {
                if (isSuccess) {
                    setYoubiBalance(balance);
                } else {
                    // On failure, a tap on the refresh text reruns this method, which shows the
                    // labels again and builds a fresh callback for the next try.
                    setRefreshText(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            queryBalanceSimple(uid,token,appKey);
                        }
                    });
                }
            }
        };
        queryBalance(uid, token, appKey, callback);
    }

    /**
     * 查询余额
     */
    public void requestBalance(String uid, String token, String appKey,
            final BalanceCallback callback) {

        RequestParams param = new RequestParams();
        param.put("uid", uid);
        param.put("token", token);
        // The app key is sent under the parameter name game_union.
        param.put("game_union", appKey);
        ApiTask<String> request = new ApiTask<String>(getContext(),
                new YoubiBalanceRequest(param), new ApiTask.Callback<String>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, String data) {
                // On success the balance is written before the callback runs. On failure nothing
                // is shown here, and the callback decides what to display.
                if (ok) {
                    setYoubiBalance(data);
                }
                callback.onResult(ok, msg, data);
            }
        });
        request.execute(ApiTask.DEFAULT_MODE, ResUtils.getString("m4399_rec_fetching_youbi_balance"));
    }

    public void setYoubiBalance(String balance) {
        // Strips a zero fraction: "12.00" becomes "12", while "12.50" stays as it is. A null
        // balance passes through unchanged.
        if (balance != null && balance.endsWith(".00")) {
            balance = balance.replace(".00", "");
        }
        setYoubiText(balance);
    }

    /**
     * Like setYoubiBalance, but first restores the prefix and suffix labels, for showing a known
     * balance without a request.
     */
    public void setYoubiBalanceStr(String balance) {
        setInquiryPrefix(ResUtils.getString("m4399_rec_youbi_balance_prefix"));
        setInquirySuffix(ResUtils.getString("m4399_ope_usercenter_youbi_unit"));
        setYoubiBalance(balance);
    }
    
    public void setYoubiText(String balance) {
        CharacterStyle colorSpan = new ForegroundColorSpan(0xFFFF7F17);
        SpannableStringBuilder balanceString = SpanUtils.build(balance, "", colorSpan, new StyleSpan(
                Typeface.BOLD));
        showRefreshText(balanceString);
    }

    /**
     * Hides both labels so only the refresh text shows. A tap switches back to the spinning icon
     * before calling the listener, and the spinner keeps turning until a later call reaches
     * showRefreshText.
     */
    public void setRefreshText(final RefreshListener listener) {
        CharacterStyle colorSpan = new ForegroundColorSpan(0xFFFF7F17);
        SpannableStringBuilder string = SpanUtils.build(
                ResUtils.getString("m4399_rec_inquiry_refresh"), "", colorSpan);
        if (prefixView != null) {
            prefixView.setVisibility(View.GONE);
        }
        if (suffixView != null) {
            suffixView.setVisibility(View.GONE);
        }
        showRefreshText(string);
        // Nothing in this class removes this listener. Once set, it fires on every later tap of
        // balanceView, including after a balance is shown.
        balanceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceView.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(loadingAnim);
                listener.onRefresh();
            }
        });
    }

    public void setInquiryPrefix(String prefix) {
        if (prefixView != null) {
            prefixView.setVisibility(View.VISIBLE);
            prefixView.setText(prefix);
        }
    }

    public void setInquirySuffix(String suffix) {
        if (suffixView != null) {
            suffixView.setVisibility(View.VISIBLE);
            suffixView.setText(suffix);
        }
    }

    /**
     * Affects only the middle value, not the prefix or suffix labels. TextView.setTextSize reads
     * the size in scaled pixels.
     */
    public void setTextSize(int size) {
        if (balanceView != null) {
            balanceView.setTextSize(size);
        }
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    /**
     * The common end point of both the balance path and the refresh path. It stops and hides the
     * spinner, then shows the text wrap-sized, vertically centered and with no margins in the
     * middle slot.
     */
    private void showRefreshText(SpannableStringBuilder string) {
    	loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
        if (balanceView != null) {
            // The cast holds because addView without params gave balanceView
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (balanceView
                    .getLayoutParams());
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 0, 0, 0);
            balanceView.setLayoutParams(layoutParams);
            balanceView.setVisibility(View.VISIBLE);
            balanceView.setText(string);
        }
    }
    /**
     * Lets callers check whether the host Activity is finishing before they touch the UI. Logs a
     * message when it returns true.
     */
    final boolean isActivityGone() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.info("inquiryBar's activity is finished!");
            return true;
        }
        return false;
    }
}
