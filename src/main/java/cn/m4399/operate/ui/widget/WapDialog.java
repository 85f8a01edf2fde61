/*
 * Shows a web page inside a dialog through a WebView with JavaScript on, keeping link navigation
 * inside the view.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * A page shown in the game, in a dialog.
 */
public class WapDialog extends Dialog {

    public WapDialog(Activity activity, String url) {
        super(activity, ResUtils.getStyleId("m4399ActivityTheme"));
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Loading starts before the view is attached; the page appears once the dialog is shown.
        webView.loadUrl(url);
        setContentView(webView);
    }
}
