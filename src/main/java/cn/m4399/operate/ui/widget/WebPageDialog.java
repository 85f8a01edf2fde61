/*
 * Shows a web page inside a dialog, which appears only once the page has loaded. The constructor
 * starts the load and prepares the builder, and createDialog then creates the dialog. The first
 * onPageFinished after that adds the web view to the container and shows the dialog. Links
 * followed inside the page open outside the dialog through a VIEW intent.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.OperateCenter;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class WebPageDialog {

    private Context context = null;
    private BaseDialog.Builder dialogBuilder = null;
    private BaseDialog dialog = null;
    private WebView webView = null;
    private LinearLayout container = null;

    public WebPageDialog(Context context, final String title, final String realUrl, final boolean cancelable) {
        this.context = context;

        container = (LinearLayout) LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_dialog_contain_web_page"), null);
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Wide viewport with overview mode scales the page to fit the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A cached copy is used when present, even if expired; the network is used only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl("https://" + realUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A reload or redirect finishes again; the web view is added only once.
                if (container != null && webView != null && webView.getParent() == null) {
                    container.addView(webView);
                }

                // If createDialog has not run yet, this finish passes unseen; only a later finish
                // would show the dialog.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation from the page goes to an outside app, and returning true keeps
                // the web view on the current page.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                WebPageDialog.this.context.startActivity(intent);
                return true;
            }
        });

        dialogBuilder = new BaseDialog.Builder(context);
        dialogBuilder.setTitle(title, cancelable).setCancelable(cancelable).setContentView(container);
    }

    /**
     * Width comes from a dimension resource and height wraps the content. It must run before the
     * page finishes loading for the dialog to appear.
     */
    public void createDialog() {
        int width = OperateCenter.getInstance().getConfig().getAppContext().getResources()
                .getDimensionPixelSize(ResUtils.identifier("m4399_rec_page_width", "dimen"));
        dialogBuilder.setSize(new Pair<Integer, Integer>(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.dialog = dialogBuilder.create();
    }
}
