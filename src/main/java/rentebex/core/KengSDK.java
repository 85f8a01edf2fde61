/*
 * Acts as the single entry point a game calls into, forwarding ads, payment, online parameters,
 * login, comments, announcements and Activity lifecycle events to the handler singletons, and
 * running the anti-addiction play-time checks. initAppliction must run first: it creates the
 * instance and most handlers and sets the storage root. init(Context) then binds the SDK to the
 * host Activity, and initCore builds the ad, exit, pay, update and plugin parts. The play-time
 * checks keep their minute counters in static fields and in SharedObject, and a Timer adds five
 * minutes each period until a limit opens a dialog.
 */
package rentebex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rentebex.activitys.AlertDialog;
import rentebex.activitys.AuthenticationActivity;
import rentebex.activitys.CommentViewActivity;
import rentebex.activitys.DebugAlertDialog;
import rentebex.activitys.EditActivity;
import rentebex.activitys.FloatView;
import rentebex.activitys.NoticeAcyivity;
import rentebex.activitys.PayOrderIDExchangeActivity;
import rentebex.activitys.VideoStartActivity;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.AdParmasConfig;
import rentebex.config.PointConfig;
import rentebex.data.ProductData;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.AndroidNotchHandler;
import rentebex.handler.AnnouncementHandler;
import rentebex.handler.AppStoreHandler;
import rentebex.handler.ClientEvent;
import rentebex.handler.DialogHandler;
import rentebex.handler.ExchangeCodeHandler;
import rentebex.handler.ExitHandler;
import rentebex.handler.OnlineHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.handler.PluginHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.handler.UpdateHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.CommonCloseListener;
import rentebex.listeners.DialogListener;
import rentebex.listeners.EditTextListener;
import rentebex.listeners.ExchangeListener;
import rentebex.modules.ExtendPay;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * KengSDK公共管理工具类的MANAGER，
 * 所有SDK的公开方法将从此入手进行引入
 *
 */
public class KengSDK implements ActivityLifeCycle {

	/**
	 * The instance is only created in initAppliction, so init and getInstance return null until
	 * that has run.
	 */
	private static KengSDK mKengSDK;
	/**
	 * Every handler here except exitHandler and updateHandler is created in initAppliction; those
	 * two are created in initCore, so exit and cheakUpdate depend on initCore having run.
	 */
	private static OnlineHandler onlineHanlder;
	private static AppStoreHandler appStoreHandler;
	private static AnnouncementHandler announcementHandler;
	private static PayHandler payHandler;
	private static ExitHandler exitHandler;
	private static UpdateHandler updateHandler;
	private static PluginHandler pluginHandler;


	/**
	 * The duration fields count minutes, since the timer adds 5 every five minutes and the limits
	 * are 90 or 180.
	 */
	public static String timeDataStr = null;//历史游戏时间定义全局变量
	public static int timeDateInt = 0;//历史游戏时间定义全局变量
	public static int limitTime = 0;//限制开始时间
	/**
	 * Shared by checkHealthTipsDuration and touristModeCheckDuration; each stores its new Timer
	 * here, and its task cancels whatever this field holds when the limit is reached.
	 */
	public static Timer timer;//累积在线时间计时器
	public static String touristModeTimeStr = null;//游客模式历史游戏时间定义全局变量
	public static int touristModeTimeInt = 0;//游客模式历史游戏时间定义全局变量
	public static int touristModelimitTime = 0;//游客模式限制开始时间
	/**
	 * Every file helper below reassigns this to SDCardRoot plus the given name, so it only ever
	 * refers to the most recently touched file.
	 */
	public static File dayFile;
	/**
	 * Ends with a separator, so the file helpers can append a bare file name; it stays null until
	 * initAppliction runs.
	 */
	public static String SDCardRoot = null;
	public static String VideoAdPos;//支持外域SDK透传回来的视频广告位
	public static FloatView floatview1;// 悬浮窗测试时实例
	public static FloatView floatview2;// 悬浮窗实例
	/**
	 * Set once in initAppliction from whether a marker file exists under the storage root.
	 */
	private static Boolean _isPhoneDebug = false;

	/**
	 * 版本号的定义
	 * @return
	 */
	public static String getVersion() {
		return "1.1.6";
	}

	/**
	 * Must run before init, getInstance and initCore, because they use the instance and the
	 * handlers created here.
	 */
	public static void initAppliction() {
		KengSDKEvents.init();
		onlineHanlder = new OnlineHandler();
		payHandler = new PayHandler();
		mKengSDK = new KengSDK();
		pluginHandler = new  PluginHandler();
		appStoreHandler = new AppStoreHandler("appstore_pkgname.json");
		announcementHandler = new AnnouncementHandler();
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		File file = new File(SDCardRoot + "android.rentebex.debug.test");
		// Only whether the marker file exists matters; its contents are never read.
		_isPhoneDebug = file.exists();
	}

	/**
	 * 方法体在Activity的onCreate()调用
	 * 请在Activity的onCreate()上调用此方法配置SDK的运行环境
	 * 
	 * @return KengSDK对象
	 */
	public static KengSDK init(Context context) {
		// Utils.init comes first because later SDK code reaches the Activity through
		// Utils.getContext; the cast throws ClassCastException if the context is not an Activity.
		Utils.init(context);
		ApplicationInitFactory.initActivity((Activity)context);
		AndroidNotchHandler.notch(context);
		return mKengSDK;
	}

	/**
	 * 获取KengSDK的实例化对象
	 */
	public static KengSDK getInstance() {
		return mKengSDK;
		
	}

	/**
	 * Private, so initAppliction is the only place that creates the instance.
	 */
	private KengSDK() {
		ZLog.log("KengSDK init start!");
	}
	
	/**
	 * 获取在线参数
	 * @param key
	 * @param defulat
	 * @return 如果匹配到配置的参数将返回在线参数value，否则返回默认值
	 */
	public String getOnlineData(String key, String defulat) {
		// Only a null lookup falls back to the default; an empty string from the online source is
		// returned as it is.
		String value = onlineHanlder.getOnlieValue(key);
		if(value == null) {
			value = defulat;
		}
		return value;
	}
		public AdParmasConfig getAdParamsConfig(String key){
			return onlineHanlder.getAdParmasConfig(key);
		}
	/**
	 * 清空广告间隔的计数
	 */
	public void clearAdIntervalCount(String key) {
		// Unknown keys are a no-op.
		PointConfig point = PublicizesHandler.getInstance().plans.getPointConfig(key);
		if(point != null) {
			point.clearCount();
		}
	}
	
	/**
	 * 开关控制
	 * @param key
	 * @return 存在对应广告控制点时返回其可用性，否则返回在线开关参数的值
	 */
	public Boolean isOpen(String key) {
		Boolean isOpen = false;
		// An ad control point for the key takes priority; the online switch value is used only
		// when no such point exists.
		PointConfig point = PublicizesHandler.getInstance().plans.getPointConfig(key);
		if(point != null) {
			isOpen = point.plan.isAvailable(point.getType());
		}else {
			isOpen = onlineHanlder.getSwitchOnlineValue(key);
		}
		return isOpen;
	}
	
	/**
	 * 计费接口
	 * @param index 计费点索引
	 */
	public void pay(int index) {
		//判断是否有需要补单计费点需要优先显示
		if(PayOrderIDHandler.getOrderIDDataAt(index) != null) {
			//存在补单的计费点
			openPayOrderIDExchange();
			// An unfinished order at this index shows the order list instead, and no new payment
			// starts.
			return;
		}
		PayHandler.getInstance().pay(index);
	}
	
	/**
	 * 是否审核中
	 * @return 审核时返回true，正常返回false
	 */
	public boolean isInReview() {
		boolean flag;
		// A missing IN_REVIEW value counts as under review, so the method returns false only when
		// the value exists and is not "1".
		String value = onlineHanlder.getSystemOnlineValue("IN_REVIEW");
		if(value == null) {
			flag = true;
		}else {
			//审核中返回1
			flag = "1".equals(value);
		}
		return flag;
	}
	
	/**
	 * 是否为测试支付
	 * @return
	 */
	public boolean isTestPay() {
		return DebugAlertDialog.getIsTestPay();
	}
	
	/**
     * 直接开始显示广告
     * @param key banner广告,插页广告建议使用该接口显示
     */
    public void showAd(String key) {
    	PublicizesHandler.getInstance().showAd(key);
    }
    
    
    /***支持外域SDK透传回来的视频广告位处理***/
    public void showVideoAd(String key) {
    	ZLog.log("\u8f93\u51fa\u4ece\u6e38\u620f\u90a3\u8fb9\u4f20\u8fc7\u6765\u7684\u5e7f\u544a\u4f4d\uff1a" + key);
    	//清空视频透传广告位
    	VideoAdPos = null;
    	if(key != null){
    		VideoAdPos = key;
    		PublicizesHandler.getInstance().showVideoAd(key);
    	}
    }
    
    
    public Boolean isAvailable(String key) {
    	// The availability is queried once for the log and once more for the result.
    	ZLog.log("\u8f93\u51fa\u6e38\u620f\u4f20\u5165\u7684\u5e7f\u544a\u4f4d\u53ef\u7528\u6027\uff1a"+key +":"+ PublicizesHandler.getInstance().isAvailable(key));
    	return PublicizesHandler.getInstance().isAvailable(key);
    }
    
    /**
     * 调起退出弹框
     */
    public void exit() {
    	// Does nothing until initCore has created exitHandler.
    	if(exitHandler != null) {
    		exitHandler.exit();
    	}
    }
    
    /**
     *  直接开始显示bnner广告
     */
    public void showBannerAd(String key) {  	
    	PublicizesHandler.getInstance().showBannerAd(key);
   }
    
    /**
     *  直接关闭banner广告
     */
    public void closeBanner() {
    	PublicizesHandler.getInstance().closeBannerAd();
   }
    
    /**
     * 初始化SDK核心组件，
     */
    public void initCore() {
    	// payHandler and pluginHandler come from initAppliction, so calling this before that
    	// throws NullPointerException.
    	floatview1 = null;
    	floatview2 = null;
    	ClientEvent.reportClientAction();
    	//初始化广告
    	PublicizesHandler.getInstance().init();
    	//初始化退出管理组件
    	exitHandler = new ExitHandler();
    	//初始化支付模块
    	payHandler.init();
    	//初始化检查更新组件
    	updateHandler = new UpdateHandler();
    	//初始化插件模块
    	pluginHandler.init();
    	//判断是否为测试设备
    	if(isPhoneDebug()) {
    		ZLog.warring("\u5f53\u524d\u4e3a\u6d4b\u8bd5\u8bbe\u5907");
    		//执行调试模式延时加载函数
    		new Handler().postDelayed(new Runnable() { 
    		    public void run() { 
    		    	WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
    				int screenWidth = wm.getDefaultDisplay().getWidth();
    				// The views are added one second later, so they are skipped if the Activity
    				// has started finishing by then.
    				if(!((Activity) Utils.getContext()).isFinishing()) {
    					floatview1 = new FloatView((Activity) Utils.getContext(), 50, 50);
    					// The second view sits 270 pixels in from the right edge and starts
    					// hidden.
    					floatview2 = new FloatView((Activity) Utils.getContext(), (screenWidth - 270), 50);
    					floatview2.setVisibility(View.GONE);
    				}
    		    } 
    		 }, 1000);	
    	}
    	
    	// Clears any input state left over from an earlier showInput.
    	mCmmonCloseListener = null;
    	
    	mEditTextListener = null;
    	
    	mHintText = null;
    	
    	mWordNumber = 0;
    	
    	// NativeADSDK.init is delayed 500 ms, so it runs after the rest of initCore has returned.
    	new Handler().postDelayed(new Runnable() { 
		    public void run() { 
		    	NativeADSDK.init();
		    } 
		 }, 500);	
    }
    
    public void cheakUpdate() {
		// updateHandler is created in initCore, so this needs initCore to have run first.
		updateHandler.cheakUpdate();
    }
    
    /**
     * 开放登录接口
     * 
     * @return
     */
    public boolean login() {
    	// Returns false with no channels; otherwise returns true at the first channel whose
    	// onLogin yields TRUE, treating a null answer as not logged in.
    	ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();
    	if(_list.size() == 0) {
    		return false;
    	}
    	for (ExtendPay pay : _list) {
			if(pay != null) {
				Boolean loggedIn = pay.onLogin();
				if(loggedIn != null && loggedIn) {
					return true;
				}
			}
		}
    	return false;
	}
    
    /**
     * 打开评论视图组件
     * @param levelKey 需要评论的关卡Id
     * @param group 需要评论的关卡分组
     */
    public void openCommentView(String levelKey, String group) {
    	// Forwards with a null token.
    	openCommentView(levelKey, group, null);
    }
    
    /**
     * 打开评论视图组件
     * @param levelKey 需要评论的关卡Id
     * @param group 需要评论的关卡分组
     * @param token 游戏传入的token
     */
    public void openCommentView(String levelKey, String group, String token) {
    	ZLog.log("~~~~~~~\u8f93\u51fa\u6e38\u620f\u4f20\u8fc7\u6765\u7684token:"+token);
		// The three values go to CommentViewActivity as extras, and the start is paired with the
		// comment enter and exit animations.
		Intent intentCv=new Intent(Utils.getContext(), CommentViewActivity.class);
		intentCv.putExtra("token",  token);
		intentCv.putExtra("levelKey",  levelKey);
		intentCv.putExtra("group",  group);
		((Activity) Utils.getContext()).startActivity(intentCv);
		((Activity) Utils.getContext()).overridePendingTransition(R.anim.comment_enter, R.anim.comment_exit);
	}
    
    /**
     * 打开更多游戏，由第一个支持该功能的扩展渠道处理
     */
    public void openMoreGame() {
    	ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();
    	if(_list.size() == 0 || _list == null) {
    		return;
    	}
    	// Stops at the first channel whose onOpenMoreGame returns true; if none does, nothing
    	// happens.
    	for (ExtendPay pay : _list) {
			if(pay != null) {
				if(pay.onOpenMoreGame()) {
					return;
				}
			}
		}
    }
    
    /**
     * 唤起兑换码界面
     */
    public void showExchangeCode(ExchangeListener listener) {
    	ExchangeCodeHandler.getInstance().showExchangeCode(listener);
    }
    
    /**
     * 显示公告
     * 
     */
    public void openAnnouncement() {
    	// Started from whatever Utils.getContext holds.
    	Intent intent = new Intent(Utils.getContext(), NoticeAcyivity.class);
		Utils.getContext().startActivity(intent);
    }
    
    /**
     * 显示补单界面
     */
    public void openPayOrderIDExchange() {
    	// Only logs when no order is waiting, so calling this is harmless when the list is empty.
    	if(PayOrderIDHandler.hasWaiting()) {
    		ZLog.log("\u8c03\u8d77\u8ba2\u5355\u5217\u8868");
    		PayOrderIDExchangeActivity.show();
    	}else {
    		ZLog.log("\u5f53\u524d\u6ca1\u6709\u672a\u53d1\u653e\u9053\u5177\u7684\u8ba2\u5355\uff01");
    	}
    }
    
    /**
     * 显示实名认证
     * @param context
     */
    public void showAuthenticationView(Context context) {
    	// Both callbacks are empty, so the outcome of the dialog is not reported back to the
    	// caller.
    	DialogHandler.getInstance().showAuthenticationDialog(context,new DialogListener() {
			@Override
			public void onSure(AlertDialog pDialog) {
			}

			@Override
			public void onChannel() {
			}
		});
    }
    
    
    //未成年健康提示
	public void showHealthTipsTimeSlot(){
		// Set before the dialog is shown and cleared only when it is confirmed, just before
		// Utils.close.
		AuthenticationActivity.isShowHealthTipsing = true;
		DialogHandler.getInstance().showDialog("\u5065\u5eb7\u63d0\u793a", "\u6839\u636e\u300a\u5173\u4e8e\u9632\u6b62\u672a\u6210\u5e74\u4eba\u6c89\u8ff7\u7f51\u7edc\u6e38\u620f\u7684\u901a\u77e5\u300b\u89c4\u5b9a\uff0c\u6bcf\u65e522\u65f6\u5230\u6b21\u65e58\u65f6\u4e0d\u5f97\u4e3a\u672a\u6210\u5e74\u4eba\u63d0\u4f9b\u6e38\u620f\u670d\u52a1\uff0c\u5f53\u524d\u6e38\u620f\u8fdb\u5ea6\u5df2\u4fdd\u5b58\uff0c\u8bf7\u660e\u65e5\u518d\u6765\uff01", "\u4f11\u606f\u4e00\u4e0b", new DialogListener() {
			@Override
			public void onSure(AlertDialog pDialog) {
				AuthenticationActivity.isShowHealthTipsing = false;
				Utils.close();
			}
			
			@Override
			public void onChannel() {
			}
		});
	}
	
	//未成年健康提示
	public void showHealthTipsDuration(){
		// The hours shown match the limits in checkHealthTipsDuration: 1.5 hours for 90 minutes on
		// a normal day and 3 hours for 180 on a holiday.
		String time = "1.5";
		if(isHoliday()){
			time ="3";
		}
		DialogHandler.getInstance().showDialog("\u5065\u5eb7\u63d0\u793a", "\u6839\u636e\u300a\u5173\u4e8e\u9632\u6b62\u672a\u6210\u5e74\u4eba\u6c89\u8ff7\u7f51\u7edc\u6e38\u620f\u7684\u901a\u77e5\u300b\u89c4\u5b9a\uff0c\u672a\u6210\u5e74\u4eba\u6e38\u620f\u65f6\u95f4\u4e0d\u5f97\u8d85\u8fc7" + time + "\u5c0f\u65f6\uff0c\u5f53\u524d\u6e38\u620f\u8fdb\u5ea6\u5df2\u4fdd\u5b58\uff0c\u8bf7\u660e\u65e5\u518d\u6765\uff01", "\u4f11\u606f\u4e00\u4e0b", new DialogListener() {
			@Override
			public void onSure(AlertDialog pDialog) {
				Utils.close();
			}
			
			@Override
			public void onChannel() {
			}
		});
		
	}
	
	public void checkHealthTipsDuration(){
		// A missing key leaves timeDateInt at its current static value, and a non-numeric value
		// makes parseInt throw NumberFormatException.
		timeDataStr = SharedObject.getString("keng_authentication_time");
		if(timeDataStr != null){
			timeDateInt = Integer.parseInt(timeDataStr);
		}
		limitTime = 90;
		if(isHoliday()){
			limitTime = 180;
		}
		// At or past the limit the dialog shows at once and no timer starts.
		if(timeDateInt >= limitTime){
			showHealthTipsDuration();
		}else{
			//每5分钟累计一次游戏时间
			timer = new Timer();
			// The first run has no delay, so 5 minutes are added immediately. For example, a
			// stored 85 with a limit of 90 reaches 90 at once and shows the dialog.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timeDateInt = timeDateInt + 5;
					SharedObject.updateKey("keng_authentication_time",String.valueOf(timeDateInt));
					if(timeDateInt >= limitTime){
						((Activity) Utils.getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timer.cancel();
								showHealthTipsDuration();
							}
						});
					}
				}
			}, 0, 1000*60*5);
		}	
	}
	
	public void touristModeCheckDuration(){
		String isTouristModeStr = SharedObject.getString("keng_touristmode");
		// Runs only while the tourist flag is exactly "start"; any other value or a missing key
		// does nothing.
		if(isTouristModeStr != null && isTouristModeStr.equals("start")){
			touristModeTimeStr = SharedObject.getString("keng_touristmode_time");
			// Reset to 0 before reading, so a missing key starts from zero rather than from the
			// previous value.
			touristModeTimeInt = 0;
			if(touristModeTimeStr != null){
				touristModeTimeInt = Integer.parseInt(touristModeTimeStr);
			}
			// Tourist play is limited to 60 minutes.
			touristModelimitTime = 60;
			if(touristModeTimeInt >= touristModelimitTime){
				DialogHandler.getInstance().showDialog("\u6e29\u99a8\u63d0\u793a", "\u6e38\u5ba2\u6a21\u5f0f\u4e0b\u4f53\u9a8c\u6e38\u620f\u5df2\u8fbe1\u5c0f\u65f6\uff0c\u7ee7\u7eed\u6e38\u73a9\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1", "\u786e\u5b9a", new DialogListener() {
					@Override
					public void onSure(AlertDialog pDialog) {
						// The same confirm steps run from the timer path below: mark the mode as
						// ended, rewrite the day file, then show the authentication dialog.
						SharedObject.updateKey("keng_touristmode","end");
						//mark游客模式标示文件
						String str = KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
						//截取游客模式模式日期，标示文件缺失或不全时取当天日期
						str =str.length()>=10?str.substring(0,10):getDate();
						//拼接游客模式
						KengSDK.getInstance().fileWirte(str+"end",Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
						//显示实名认证弹框
						showAuthenticationView((Activity)Utils.getContext());
					}
					
					@Override
					public void onChannel() {
					}
				});
			}else{
				//每5分钟累计一次游客模式游戏时间
				timer = new Timer();
				// Same schedule as the duration check: the first tick adds 5 minutes immediately
				// and then every five minutes.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						touristModeTimeInt = touristModeTimeInt + 5;
						SharedObject.updateKey("keng_touristmode_time",String.valueOf(touristModeTimeInt));
						if(touristModeTimeInt >= touristModelimitTime){
							((Activity) Utils.getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									timer.cancel();
									DialogHandler.getInstance().showDialog("\u6e29\u99a8\u63d0\u793a", "\u6e38\u5ba2\u6a21\u5f0f\u4e0b\u4f53\u9a8c\u6e38\u620f\u5df2\u8fbe1\u5c0f\u65f6\uff0c\u7ee7\u7eed\u6e38\u73a9\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1", "\u786e\u5b9a", new DialogListener() {
										@Override
										public void onSure(AlertDialog pDialog) {
											SharedObject.updateKey("keng_touristmode","end");
											//mark游客模式标示文件
											String str = KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
											//截取游客模式模式日期，标示文件缺失或不全时取当天日期
											str =str.length()>=10?str.substring(0,10):getDate();
											//拼接游客模式
											KengSDK.getInstance().fileWirte(str+"end",Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
											//显示实名认证弹框
											showAuthenticationView((Activity)Utils.getContext());
										}
										
										@Override
										public void onChannel() {
										}
									});
								}
							});
						}
					}
				}, 0, 1000*60*5);
			}
		}
	}
	public int getAuthenticationAge(){
		// The stored age must be an integer string; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(SharedObject.getString("keng_authenticationage"));
	}
	
	//获取系统年月日
	public String getDate(){
		// Uses the default time zone; the result is always 10 characters, which the
		// substring(0,10) in the tourist-mode code depends on.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		return formatter.format(curDate);
	}
	
	//天数差
	public long dateDiff(String startTime, String endTime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000 * 24 * 60 * 60;

        long day = 0;
		try {
			// Integer division drops partial days.
			day = (sd.parse(endTime).getTime() - sd.parse(startTime).getTime()) / nd;
			// A positive difference is kept, a same-day difference of 0 becomes 1, and a negative
			// difference becomes 0. For example, equal dates give 0 and then 1, while an end
			// before the start gives 0. A parse failure also returns 0.
			if(day >= 1){
				day = day;
			}else if(day == 0){
				day = 1;
			}else{
				day = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	
	//获取年月日
	public String getDayData(){
		// Eight digits with no separators, unlike getDate.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		return formatter.format(curDate);
	}
	
	//获取年月
	public String getMonthData(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		return formatter.format(curDate);
	}
	
	//判断节假日
	public Boolean isHoliday(){
		Boolean isHoliday = false;
		try {
			// Any exception, including a null calendar helper, is caught and the result stays
			// false.
			isHoliday = AuthenticationActivity.chineseCalendarUtils.isHoliday(getDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isHoliday;
	}


	/**
	 * 判断姓名是否合法
	 * @param userName
	 * @return
	 */
	public Boolean isLegalName(String userName){
		// With a separator present, the name must be one or more CJK ideographs (U+4E00 to
		// U+9FA5), one U+00B7 or U+2022, then more ideographs; a leading, trailing or second
		// separator fails.
		if (userName.contains("\u00b7") || userName.contains("\u2022")) {
			if (userName.matches("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$") == true) {
				return true;
			} else {
				return false;
			}
		} else {
			// Without a separator, the name must consist only of those ideographs, so spaces,
			// digits and Latin letters fail.
			if (userName.matches("^[\\u4e00-\\u9fa5]+$") == true) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	//判断登录账号
	public Boolean isLoginAccount(String loginId){
		// Matches a fixed set of sixteen account ids exactly and is case-sensitive; anything else
		// returns false.
		if(loginId.equals("ipeak1")){
			return true;
		}else if(loginId.equals("ipeak2")){
			return true;
		}else if(loginId.equals("ipeak3")){
			return true;
		}else if(loginId.equals("ipeak4")){
			return true;
		}else if(loginId.equals("ipeak5")){
			return true;
		}else if(loginId.equals("ipeak6")){
			return true;
		}else if(loginId.equals("ipeak7")){
			return true;
		}else if(loginId.equals("ipeak8")){
			return true;
		}else if(loginId.equals("ipeak9")){
			return true;
		}else if(loginId.equals("ipeak10")){
			return true;
		}else if(loginId.equals("ipeak11")){
			return true;
		}else if(loginId.equals("ipeak12")){
			return true;
		}else if(loginId.equals("ipeak13")){
			return true;
		}else if(loginId.equals("ipeak14")){
			return true;
		}else if(loginId.equals("ipeak15")){
			return true;
		}else if(loginId.equals("ipeak16")){
			return true;
		}else{
			return false;
		}
	}
	
	//判断登录密码
	public Boolean isLoginPassward(String password){
		// Exact match against one fixed string.
		if(password.equals("123456")){
			return true;
		}else{
			return false;
		}
	}
	
	//创建文件
	public void createNewFile(String fileName){
		// Parent directories are not created, and an IOException is only printed.
		dayFile = new File(SDCardRoot + fileName);
		if(!fileExists(fileName)){
			try {
				dayFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//判断文件是否存在
	public boolean fileExists(String fileName) {
		dayFile = new File(SDCardRoot + fileName);
		return dayFile.exists();
	}
	
	//写入文件
	public void fileWirte(String str,String fileName){
		// Writes only if the file already exists; FileOutputStream without an append flag
		// truncates it, so the file ends up holding exactly str.
		dayFile = new File(SDCardRoot + fileName);
		if(fileExists(fileName)){
			FileOutputStream fileOutputStream = null;  
			try {
			   fileOutputStream = new FileOutputStream(dayFile);   
			   BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));    
			   try {
				   bufferedWriter.append(str);
				   bufferedWriter.close();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }  
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	//读取文件
	public String fileRead(String fileName){
		StringBuilder stringBuilder = new StringBuilder(); 
		dayFile = new File(SDCardRoot + fileName);
		if(fileExists(fileName)){
			FileInputStream fileInputStream = null;  
			try {
			     fileInputStream = new FileInputStream(dayFile);  
			     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));  
			     String line = null;   
			     try {
			    	 // readLine strips line terminators, so lines are joined with no separator; a
			    	 // missing file gives an empty string.
			    	 while ((line = bufferedReader.readLine()) != null) {  
			    		 stringBuilder.append(line);   
			    	 } 
			    	 bufferedReader.close();
			     } catch (IOException e) {
			    	 e.printStackTrace();
			     }   
			}catch (FileNotFoundException e) {  
				e.printStackTrace();  
			} 
		}
		return stringBuilder.toString(); 
	}
	
	public int getProductPrice(int payCode) {
		int price = 0;
		// An unknown pay code logs an error and returns 0; otherwise the price is cast to int,
		// which drops any fractional part.
		ProductData pd = PayHandler.getInstance().payCodes.getProductData(payCode);
		if(pd == null) {
			ZLog.error("\u8ba1\u8d39\u70b9\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u6682\u65e0\u6cd5\u652f\u4ed8\uff01");
		}else {
			price = (int)pd.getPrice();
		}
		return price;
	}

	public boolean isCanPay() {
		// Payment is possible only when a default pay channel exists.
		return PayFactory.getDefaultPay() != null;
	}
	//显示输入弹框
	public void showModelInputView(String title, String tips, int wordNumber, DialogListener listener) {
		DialogHandler.getInstance().showEditDialog(title, tips, "\u786e\u5b9a", "\u53d6\u6d88", wordNumber, listener);
	}
	
	/**
	 * Static state for the input screen: showInput sets it and initCore clears it.
	 */
	public static CommonCloseListener mCmmonCloseListener;
	public static EditTextListener mEditTextListener;
    public static String mHintText;
	public static int mWordNumber;
	//打开输入界面
	public void showInput(String hintText, int wordNumber, CommonCloseListener commonCloseListener, EditTextListener editTextListener){
		// Stored before the start so the values are in place when the new activity runs.
		mHintText = hintText;
		mWordNumber = wordNumber;
		mCmmonCloseListener = commonCloseListener;
		mEditTextListener = editTextListener;
		Intent intent = new Intent(Utils.getContext(),EditActivity.class);
		Utils.getContext().startActivity(intent);
	}

	public void showLoginView(Context context, CommonCallListener commonCallListener) {
		if(!AuthenticationActivity.isCloseAuthenticationBool){
			// The dialog appears only when authentication is not closed and either the show flag
			// is "open" or the channel is "test"; otherwise the listener is never called.
			if((AuthenticationActivity.isShowAuthentication != null && AuthenticationActivity.isShowAuthentication.equals("open")) || (Utils.getChannel() != null && Utils.getChannel().equals("test"))){
				//显示登录弹框
				DialogHandler.getInstance().showLoginDialog(context, new DialogListener() {
					@Override
					public void onSure(AlertDialog pDialog) {
						commonCallListener.onSuccess();
					}
					@Override
					public void onChannel() {
						// Cancelling reports error code 404 to the caller.
						commonCallListener.onError(404, "\u53d6\u6d88\u767b\u5f55");
					}
				});
			}
		}
	}

	/**
	 * Each lifecycle method logs its name and forwards the call unchanged to
	 * ActivityLifeCycleHandler; the host Activity must call it from its matching callback.
	 */
	@Override
	public void onResume() {
		ZLog.log("onResume");
		ActivityLifeCycleHandler.getInstance().onResume();
	}

	@Override
	public void onPause() {
		ZLog.log("onPause");
		ActivityLifeCycleHandler.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		ZLog.log("onDestroy");
		ActivityLifeCycleHandler.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		ZLog.log("onNewIntent");
		ActivityLifeCycleHandler.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZLog.log("onActivityResult");
		ActivityLifeCycleHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Started from Utils.getContext, like the other screens.
	 */
	public void showVideoStart() {
		Intent intent=new Intent(Utils.getContext(), VideoStartActivity.class);
		Utils.getContext().startActivity(intent);
	}

	public Boolean isNotch() {
		return AndroidNotchHandler.isNotch();
	}
	
	/**
	 * The handler was built in initAppliction from the appstore_pkgname.json name.
	 */
	public AppStoreHandler getAppStore() {
		return appStoreHandler;
	}
	
	public AnnouncementHandler getAnnouncemen() {
		return announcementHandler;
	}
	
	public Boolean isPhoneDebug() {
		return _isPhoneDebug;
	}
	public PluginHandler getPlugin() {
		return pluginHandler;
	}
	@Override
	public void onStart() {
		ZLog.log("onStart");
		ActivityLifeCycleHandler.getInstance().onStart();
	}

	@Override
	public void onStop() {
		ZLog.log("onStop");
		ActivityLifeCycleHandler.getInstance().onStop();
	}

	/**
	 * Forwards the permission results unchanged, so other parts of the SDK can react to them.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ZLog.log("onRequestPermissionsResult");
		ActivityLifeCycleHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		ZLog.log("ononRestartResume");
		ActivityLifeCycleHandler.getInstance().onRestart();
	}
}
