/*
 * Builds a debug panel on top of AlertDialog, with buttons for real and simulated payment, ad
 * display, info popups and float-ball switching. builder registers one shared click listener on
 * each listed button id, and the listener dispatches on the clicked view's id. Actions that need
 * input open DialogHandler's edit dialog and act only in its onSure callback, where the entered
 * text is parsed as an integer pay code or used as an ad key. Every ad request goes through
 * showZAd, which resolves a class name to an instance and then shows it, reloads it or explains
 * the failure. A static test-pay flag toggled here is exposed through getIsTestPay, so every
 * dialog instance shares it.
 */
package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.DebugHandler;
import rentebex.handler.DialogHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.DialogListener;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PostListener;
import rentebex.modules.BannerAd;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * DEBUG弹框的处理界面
 */
public class DebugAlertDialog extends AlertDialog {
    /**
     * Static and boxed, starting at false, so the test-pay choice outlives this dialog and is
     * shared by every instance; the pay_btntest branch flips it and getIsTestPay returns it.
     */
    private static Boolean isTestPay=false;//测试支付状态，影响获取的支付价格
    /**
     * Per instance and reset to 1 whenever a dialog is created, so the first change_float click on
     * a fresh dialog always shows floatview2 and hides floatview1, whatever was visible before.
     */
    private int changeTag=1;//当前显示的调试悬浮球（1或2）
    public DebugAlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder(int layoutID) {
        // Every id below gets the same listener, and onClick tells the buttons apart only by id,
        // so adding a button needs both a line here and a matching branch in onClick.
        super.builder(layoutID);
        currentView.findViewById(R.id.comment_log).setOnClickListener(this.listener);
        currentView.findViewById(R.id.get_appid).setOnClickListener(this.listener);
        currentView.findViewById(R.id.show_auth).setOnClickListener(this.listener);
        currentView.findViewById(R.id.show_healthytime1).setOnClickListener(this.listener);
        currentView.findViewById(R.id.show_healthytime2).setOnClickListener(this.listener);
        currentView.findViewById(R.id.pay_btn).setOnClickListener(this.listener);
        currentView.findViewById(R.id.pay_btntest).setOnClickListener(this.listener);
        currentView.findViewById(R.id.change_float).setOnClickListener(this.listener);


        currentView.findViewById(R.id.initad).setOnClickListener(this.listener);
        currentView.findViewById(R.id.showinter).setOnClickListener(this.listener);
        currentView.findViewById(R.id.shoevideo).setOnClickListener(this.listener);
        currentView.findViewById(R.id.shoebanner).setOnClickListener(this.listener);
        currentView.findViewById(R.id.closebanner).setOnClickListener(this.listener);
        currentView.findViewById(R.id.shownative).setOnClickListener(this.listener);
        currentView.findViewById(R.id.closenative).setOnClickListener(this.listener);

        currentView.findViewById(R.id.shenhe).setOnClickListener(this.listener);
        currentView.findViewById(R.id.servertime).setOnClickListener(this.listener);
        currentView.findViewById(R.id.showexchangecode).setOnClickListener(this.listener);
        currentView.findViewById(R.id.cheakAdPos).setOnClickListener(this.listener);
        currentView.findViewById(R.id.cheakLiuHai).setOnClickListener(this.listener);
        currentView.findViewById(R.id.cheakPhoneDebug).setOnClickListener(this.listener);
        currentView.findViewById(R.id.paycodes).setOnClickListener(this.listener);
        currentView.findViewById(R.id.sdklist).setOnClickListener(this.listener);

        currentView.findViewById(R.id.adParam).setOnClickListener(this.listener);
        currentView.findViewById(R.id.sdkVersion).setOnClickListener(this.listener);
        currentView.findViewById(R.id.pay_moni).setOnClickListener(this.listener);
        currentView.findViewById(R.id.dialogclose).setOnClickListener(this.listener);
        currentView.findViewById(R.id.dialogclosebtu).setOnClickListener(this.listener);
        return this;
    }


    /**
     * Writes the height into the scroll view's current LayoutParams and assigns them back so the
     * view is laid out again with it; the value is in pixels or a LayoutParams constant such as
     * MATCH_PARENT (-1). Returns this for chaining.
     */
    public AlertDialog setScrollViewHeight(int height){
        ScrollView scrollView=(ScrollView) currentView.findViewById(R.id.scrollView);
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        lp.height = height;
        scrollView.setLayoutParams(lp);
        return this;
    }

    /**
     * Returns the height as stored in LayoutParams, which may be a negative constant such as
     * MATCH_PARENT or WRAP_CONTENT rather than a measured size.
     */
    public int getScrollViewHeight(){
        ScrollView scrollView=(ScrollView) currentView.findViewById(R.id.scrollView);
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        return lp.height;
    }

    /**
     * A single listener for all buttons; the id is compared against each branch in order, and an
     * id with no branch does nothing.
     */
    private View.OnClickListener listener =(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.pay_moni){
                //模拟支付，输入计费点直接回调支付成功
                DialogHandler.getInstance().showEditDialog("模拟支付", "输入计费点", "到账", "取消", new DialogListener() {
                    @Override
                    public void onSure(AlertDialog pDialog) {
                        try {
                            // Reports the entered code to the pay listener as a success without
                            // going through any payment flow, so "12" becomes onPostPay(true, 12);
                            // empty or non-numeric text throws NumberFormatException and only
                            // shows the toast.
                            KengSDKEvents._getPayListener().onPostPay(true,Integer.valueOf(pDialog.getEditMsg()));
                        } catch (NumberFormatException e) {
                            Utils.showLongToast("输入计费点");
                        }
                    }
                    // Cancel takes no action here.
                    @Override
                    public void onChannel() {
                    }
                });
            }else if(v.getId()==R.id.pay_btntest){
                //切换测试支付状态，测试支付购买金额为0.01
                if(!isTestPay){
                    // The new value is what getIsTestPay returns to any later caller until the
                    // button is pressed again.
                    isTestPay=true;
                    Utils.showLongToast("当前为测试支付：购买金额修改为测试金额0.01");
                }else{
                    isTestPay=false;
                    Utils.showLongToast("当前为真实支付：购买金额为计费点中真实金额");
                }

            }else if(v.getId()==R.id.change_float){
                //点击改变调试悬浮球版本
                if(changeTag<=1){
                    // Tag 2 means floatview2 is the visible ball; both balls are static fields on
                    // KengSDK, so this changes them for the whole app, not just this dialog.
                    changeTag=2;
                    KengSDK.floatview1.setVisibility(View.GONE);
                    KengSDK.floatview2.setVisibility(View.VISIBLE);
                }else{
                    changeTag=1;
                    KengSDK.floatview1.setVisibility(View.VISIBLE);
                    KengSDK.floatview2.setVisibility(View.GONE);
                }
            }else if(v.getId()==R.id.sdkVersion){
                //显示KengSDK版本号
                DialogHandler.getInstance().showDialog("KengSDK版本", KengSDK.getVersion());
            }else if(v.getId()==R.id.comment_log){
                //显示打印日志
                DialogHandler.getInstance().showLogList("AiLog", ZLog.logs);
            }else if(v.getId()==R.id.get_appid){
                //显示游戏appid
                if(Utils.getMetaDataKey("KENG_APPID")!=null){
                    // Reads the meta-data key twice; when it is missing, nothing is shown and no
                    // message explains why.
                    DialogHandler.getInstance().showDialog("游戏appid", Utils.getMetaDataKey("KENG_APPID"));
                }
            }else if(v.getId()==R.id.show_auth){
                // 显示实名制
                KengSDK.getInstance().showAuthenticationView((Activity) Utils.getContext());
                // Reached only when the Activity cast in the call before succeeds; a context that
                // is not an Activity throws ClassCastException before the panel is dismissed.
                DebugAlertDialog.this.dismiss();
            }else if(v.getId()==R.id.show_healthytime1){
                //显示健康时间
                KengSDK.getInstance().showHealthTipsTimeSlot();
                // The panel closes after the health-tips call returns.
                DebugAlertDialog.this.dismiss();
            }else if(v.getId()==R.id.show_healthytime2){
                //关闭调试弹窗
                DebugAlertDialog.this.dismiss();
            }else if(v.getId()==R.id.adParam){
                //显示广告配置响应结果
                DebugHandler.showAdParamList();
            }else if(v.getId()==R.id.sdklist){
                //显示SDK列表
                DebugHandler.showSdkList();
            }else if(v.getId()==R.id.paycodes){
                //显示计费点列表
                DebugHandler.showPayCodeList();
            }else if(v.getId()==R.id.cheakPhoneDebug){
                //判断当前设备是是否为测试设备
                DialogHandler.getInstance().showDialog("是否为测试机器",
                        (KengSDK.getInstance().isPhoneDebug()?"属于测试机器":"非测试机器")  +
                            "\n（当为测试机器时，会有一个测试悬浮球，用于测试SDK相关功能使用；添加android.rentebex.debug.test文件到SD卡可使设备成为测试设备。）");
            }else if(v.getId()==R.id.cheakLiuHai){
                //判断设备是否为刘海
                DialogHandler.getInstance().showDialog("是否为刘海屏",
                        (KengSDK.getInstance().isNotch()?"属于刘海屏":"不属于刘海屏\n（注意：Android9.0以上可精准获取，以下版本需要根据平台实际情况处理。）"));
            }else if(v.getId()==R.id.cheakAdPos){
                //显示广告位列表
                DebugHandler.showAdPointList();
            }else if(v.getId()==R.id.dialogclose){
                //关闭调试弹窗
                DebugAlertDialog.this.dismiss();
            }else if(v.getId()==R.id.dialogclosebtu){
                //关闭悬浮球及调试弹窗
                if(KengSDK.floatview1.getVisibility()==View.VISIBLE){
                    // Each ball is checked separately: if only one is visible, one branch hides it
                    // and dismisses; if neither is visible, the dialog stays open; if both are,
                    // both are hidden and dismiss runs twice.
                    KengSDK.floatview1.setVisibility(View.GONE);
                    DebugAlertDialog.this.dismiss();
                }
                if(KengSDK.floatview2.getVisibility()==View.VISIBLE){
                    KengSDK.floatview2.setVisibility(View.GONE);
                    DebugAlertDialog.this.dismiss();
                }
            }else if(v.getId()==R.id.pay_btn){
                //弹出输入框，输入计费点，发起真实支付
                DialogHandler.getInstance().showEditDialog("真实支付", "输入计费点", "支付", "取消", new DialogListener() {
                    @Override
                    public void onSure(AlertDialog pDialog) {
                        //弹出支付界面
                        try {
                            // The log string itself parses the input, so bad text throws here,
                            // before anything is logged, and pay is never reached.
                            ZLog.warring("支付ID："+pDialog.getEditMsg() +" int="+Integer.valueOf(pDialog.getEditMsg()));
                            // Parses the same text again and starts the real payment with that
                            // code; any amount change for test mode depends on getIsTestPay.
                            KengSDK.getInstance().pay(Integer.valueOf(pDialog.getEditMsg()));
                        } catch (NumberFormatException e) {
                            Utils.showLongToast("输入计费点");
                        }
                    }

                    @Override
                    public void onChannel() {
                    }
                });
            }else if(v.getId()==R.id.initad){
                //显示当前使用的渠道
                DialogHandler.getInstance().showDialog("当前渠道",Utils.getChannel());
            }else if(v.getId()==R.id.showinter){
                //点击弹出插屏输入框，显示插屏广告
                DialogHandler.getInstance().showEditDialog("展示插屏", "输入广告标示", "展示", "取消", new DialogListener() {
                    @Override
                    public void onSure(AlertDialog pDialog) {
                        //弹出插屏广告
                        String pClass = PublicizesHandler.getInstance().config.getAdClassName(pDialog.getEditMsg());
                        showZAd(pClass, pDialog.getEditMsg(),"插屏");
                    }

                    @Override
                    public void onChannel() {
                    }
                });
            }else if(v.getId()==R.id.shoevideo){
                //点击弹出视频输入框，显示视频广告
                DialogHandler.getInstance().showEditDialog("展示视频", "输入广告标示", "展示", "取消", new DialogListener() {
                    @Override
                    public void onSure(AlertDialog pDialog) {
                        //弹出视频广告
                        String pClass = PublicizesHandler.getInstance().config.getVideoClassName(pDialog.getEditMsg());
                        showZAd(pClass, pDialog.getEditMsg(),"视频");
                    }

                    @Override
                    public void onChannel() {
                    }
                });
            }else if(v.getId()==R.id.shoebanner){
                //点击弹出横幅输入框，显示横幅广告
                DialogHandler.getInstance().showEditDialog("展示横幅", "输入广告标示", "展示", "取消", new DialogListener() {
                    @Override
                    public void onSure(AlertDialog pDialog) {
                        //弹出横幅广告
                        String pClass = PublicizesHandler.getInstance().config.getBannerClassName(pDialog.getEditMsg());
                        showZAd(pClass, pDialog.getEditMsg(),"横幅");
                    }

                    @Override
                    public void onChannel() {
                    }
                });
            }else if(v.getId()==R.id.closebanner){
                //关闭横幅
                KengSDK.getInstance().closeBanner();
            }else if(v.getId()==R.id.shownative){
                //显示原生广告
                NativeADSDK.showBigBannerAd();
            }else if(v.getId()==R.id.closenative){
                //关闭原生广告
                NativeADSDK.closeBigBannerAd();
            }else if(v.getId()==R.id.shenhe){
                //显示是否为审核版本
                DialogHandler.getInstance().showDialog("审核状态", (KengSDK.getInstance().isInReview()?"审核中":"非审核"));
            }else if(v.getId()==R.id.servertime){
                //显示服务器时间
                Utils.getServerTime(new PostListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Shows the raw JSON response exactly as it was received.
                        DialogHandler.getInstance().showDialog("服务器时间",data.toString());
                    }

                    @Override
                    public void onError(String err) {
                        // The error text from the request is shown in the same dialog title as a
                        // success.
                        DialogHandler.getInstance().showDialog("服务器时间","发生错误："+err);
                    }
                });
            }else if(v.getId()==R.id.showexchangecode){
                //显示兑换码
                KengSDK.getInstance().showExchangeCode(new ExchangeListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Shows the whole response object as text in a toast.
                        Utils.showLongToast("兑换成功："+data.toString());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Utils.showLongToast("兑换错误："+code+","+msg);
                    }

                    @Override
                    public void onChannel() {
                        // Called when the user cancels the exchange-code input.
                        Utils.showLongToast("兑换取消");
                    }
                });
            }

        }
    });

    /**
     * Once a class name is known, there are three outcomes: a loaded instance is shown, a missing
     * instance is reported, and an instance that is not loaded is told to load and a failure is
     * reported. For example, input "x" with no mapping produces a failure dialog naming "x", and
     * the factory is never called.
     */
    private ZAd showZAd(String pClass,String adPlatfrom,String typeDesc){
        if(pClass==null){
            DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因：" + adPlatfrom + "没有"+typeDesc+"映射配置信息。");
        }else{
            //1.判断广告是否实例化成功
            BaseAd ad= (BaseAd) PublicizesFactory.getZAdFormClass(pClass);
            if(ad!=null&&ad.isLoaded()){
                //2.广告加载成功，直接显示广告
                if(ad instanceof BannerAd){
                    //已有横幅在展示时不再展示
                    if(PublicizesHandler.getInstance().currentBannerAd!=null){
                        // Refused while PublicizesHandler still holds a current banner, which the
                        // closebanner button is meant to clear.
                        DialogHandler.getInstance().showDialog("弹出横幅失败", "原因：已有横幅在展示状态中，需要关闭横幅后才能展示第二次。");
                    }else{
                        // Stored before onShow, so a second banner request rejects at the check
                        // above even if showing fails.
                        PublicizesHandler.getInstance().currentBannerAd= (BannerAd) ad;
                        ad.onShow();
                    }
                }else{
                    ad.onShow();
                }
            }else if(ad==null){
                DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因：" + adPlatfrom + "没有初始化成功"+typeDesc+"实例(" + pClass + ")。");
            }else{
                // Starts a reload but does not show the ad afterwards; the user has to request it
                // again once loading has finished.
                ad.onLoad();
                DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因：" + adPlatfrom + "没有成功加载"+typeDesc+"广告，已重新进行加载操作。");
            }
        }
        return null;
    }

    /**
     * Logs the flag on each read and returns false until pay_btntest has been clicked once in this
     * process.
     */
    public static Boolean getIsTestPay(){
        ZLog.log("测试面板输出当前是否为测试支付（测试支付会修改支付金额为0.01）："+isTestPay);
        return isTestPay;
    }
}
