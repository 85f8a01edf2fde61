/*
 * Builds and shows the SDK's modal dialogs on top of an AlertDialog builder: plain message, edit
 * and list dialogs, a local login dialog, and the real-name authentication flow with its
 * tourist-mode alternative. A single shared instance must be created with initAppliction before
 * getInstance returns anything but null. The login and authentication dialogs check input locally,
 * wait 2.5 seconds on the main-thread Handler, and then write the outcome into SharedObject keys
 * such as keng_authentication, keng_touristmode and keng_authenticationage. When the resulting age
 * is below 18, day and month data are stored and the minor time-scope and health-tip checks in
 * KengSDK and ChineseCalendarUtils are started.
 */
package rentebex.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import java.text.ParseException;
import java.util.ArrayList;

import rentebex.activitys.AlertDialog;
import rentebex.activitys.AuthenticationActivity;
import rentebex.activitys.IntroductoryPagesActivity;
import rentebex.core.KengSDK;
import rentebex.data.UserData;
import rentebex.listeners.DialogListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.IDCardUtils;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class DialogHandler {

	/**
	 * Shared instance; it stays null until initAppliction has run.
	 */
	private static DialogHandler mAlertDialogHandler;
	/**
	 * Age used by the login flow; it starts at 20 and keeps the last assigned value across logins,
	 * so an account id outside the mapped groups reuses the previous age.
	 */
	public int authenticationAge=20;
	
	/**
	 * Static flag that is true while a log list dialog from showLogList is open; it is cleared
	 * only when that dialog's positive button is clicked.
	 */
	public static Boolean isShowBtuList=false;
	
	/**
	 * Returns null if initAppliction has not been called yet.
	 */
	public static DialogHandler getInstance(){
		return mAlertDialogHandler;
	}
	
	/**
	 * Creates the instance on the first call only; later calls keep the existing one.
	 */
	public static void initAppliction(){
		if(mAlertDialogHandler == null){
			mAlertDialogHandler=new DialogHandler();
		}
	}
	
	
	/**
	 * Edit dialog on the application context; each button first calls the listener, if any, and
	 * then dismisses, so onSure can still read the entered text.
	 */
	public AlertDialog showEditDialog(String title, String editHint, String positive, String negative, final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder();
		myDialog
		.setGone()
			.setTitle(title)
			.setEdit(editHint)
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).setNegativeButton(negative, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onChannel();
					myDialog.dismiss();
				}
			}).show();
		return myDialog;
	}
	
	// 登录对话框，带密码框
	public AlertDialog showLoginDialog(Context context, final DialogListener listener) {
		// Login dialog with account and password fields; onSure is called before the credentials
		// are checked, so it fires even when they are rejected.
		final AlertDialog myDialog = new AlertDialog(context).authentication(true);
		myDialog
		.setGone()
		.setTitle("登录")
		.setPositiveButton("确认", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(myDialog);
				// The account is checked before the password, so a wrong account shows only the
				// account error toast.
				if (KengSDK.getInstance().isLoginAccount(myDialog.getLoginId())) {
					if (KengSDK.getInstance().isLoginPassward(myDialog.getLoginPwd())) {
						Utils.showLongToast("登录中...");					
						// The no-argument Handler binds to the looper of the clicking thread, so
						// the success steps run on the UI thread 2500 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Utils.showLongToast("登录成功");	
								myDialog.dismiss();
								// Marks the user data as present and replaces any cached UserData
								// with one whose openid and nickname are both the login id.
								SharedObject.updateKey("keng_userdata", "true");
								UserData.userData=null;
								final UserData data = new UserData();
								data.openid = myDialog.getLoginId();
								data.nickName = myDialog.getLoginId();
								data.sex = "2";
								UserData.init(data);
								// Launches the game activity named by the KENG_ACTIVITY meta-data
								// key before the age is worked out.
								IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));


								// Resets the stored age to "0" while the age is chosen; the final
								// value is written at the end of this runnable.
								SharedObject.updateKey("keng_authenticationage", "0");
								String loginCode = myDialog.getLoginId();
								// 测试账号按编号分配对应年龄
								if (!TextUtils.isEmpty(loginCode)) {
									// Groups of four ids map to ages 5, 10, 17 and 20; for example
									// "ipeak6" falls in the second group, gives age 10, and
									// therefore takes the minor branch below.
									if (loginCode.equals("ipeak1")
											|| loginCode.equals("ipeak2")
											|| loginCode.equals("ipeak3")
											|| loginCode.equals("ipeak4")) {
										authenticationAge = 5;
									} else if (loginCode.equals("ipeak5")
											|| loginCode.equals("ipeak6")
											|| loginCode.equals("ipeak7")
											|| loginCode.equals("ipeak8")) {
										authenticationAge = 10;
									} else if (loginCode.equals("ipeak9")
											|| loginCode.equals("ipeak10")
											|| loginCode.equals("ipeak11")
											|| loginCode.equals("ipeak12")) {
										authenticationAge = 17;
									} else if (loginCode.equals("ipeak13")
											|| loginCode.equals("ipeak14")
											|| loginCode.equals("ipeak15")
											|| loginCode.equals("ipeak16")) {
										authenticationAge = 20;
									}
								}
								
								// Under 18 the current day and month data are saved and the minor
								// checks start; the health-tip check is skipped while the health
								// tips screen is already showing.
								if (authenticationAge < 18) {
									SharedObject.updateKey("keng_daydata", KengSDK.getInstance().getDayData());
									SharedObject.updateKey("keng_monthdata", KengSDK.getInstance().getMonthData());
									ZLog.log("当前为未成年用户，用户年龄：" + authenticationAge + "，开始纳入防沉迷系统");
									new ChineseCalendarUtils();
									ChineseCalendarUtils.isCurrentInTimeScope();
									if (!AuthenticationActivity.isShowHealthTipsing) {
										KengSDK.getInstance().checkHealthTipsDuration();
									}
								}
								// Persists the chosen age as text, for example "17" for ids ipeak9
								// to ipeak12.
								SharedObject.updateKey("keng_authenticationage", String.valueOf(authenticationAge));
							}
						}, 2500);					
					} else {
						Utils.showLongToast("输入的密码有误");
					}
				} else {
					Utils.showLongToast("输入的账号有误");
				}
				
			}
		}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onChannel();
				myDialog.dismiss();
			}
		}).show();
		return myDialog;
	}
	
	/**
	 * Picks one of four dialog layouts from the persisted tourist mode, the PayHandler flag and
	 * the per-app kengday file, then returns the dialog that the chosen method filled in and
	 * showed.
	 */
	public AlertDialog showAuthenticationDialog(final Context context,final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(context).authentication(false);
		// Tourist mode moves from "default" to "start" or "end" in the methods below.
		String touristMode=SharedObject.getString("keng_touristmode");
		
		// The file name is the KENG_APPID meta-data value followed by "kengday.txt"; it is read
		// here even on branches that don't use it.
		String fileContent=KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
		
		// Checked in order: "end" gives the mandatory form, the PayHandler flag gives the
		// cancellable form, "default" with an existing kengday file whose content length is not 17
		// gives mode3 (unless AuthenticationActivity reports its mode is showing), and anything
		// else, null included, gives the form with a tourist button.
		if("end".equals(touristMode)){
			showAuthenticationmode(myDialog, context, listener);
		}else if(PayHandler.istouristmode){
			showAuthenticationmode2(myDialog, context, listener);
		}else if("default".equals(touristMode)&&KengSDK.getInstance().fileExists(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt")&&!AuthenticationActivity.isShowAuthenticationMode&&fileContent.length()!=17){
			showAuthenticationmode3(myDialog, context, listener);
		}else{
			showTouristmode(myDialog, context, listener);
		}
		return myDialog;
	}
	
/**
 * Form offering real-name entry or a tourist option; it casts context to Activity, so callers must
 * pass an Activity.
 */
public void showTouristmode(final AlertDialog myDialog,final Context context,final DialogListener listener){
	myDialog
	.setGone()
	.setTitle("实名认证")
	.setPositiveButton("实名认证", new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) 
				listener.onSure(myDialog);
			try {
				// The ID number is validated first, then the name; each failure shows its own
				// toast and leaves the dialog open for another try.
				if (IDCardUtils.IDCardValidate(myDialog.getAuthIdMsg())) {
					if (KengSDK.getInstance().isLegalName(myDialog.getAuthNameMsg())) {
						Utils.showLongToast("身份信息认证中...");					
						// After 2500 ms the user counts as authenticated: tourist mode becomes
						// "end" and the age is taken from the ID number.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Utils.showLongToast("实名信息认证成功");	
								myDialog.dismiss();
								// The game activity is launched only when this dialog sits on
								// AuthenticationActivity; on other screens the user is already in
								// the game.
								if(((Activity) context).getLocalClassName().equals("rentebex.activitys.AuthenticationActivity")){
									IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
								}  
								SharedObject.updateKey("keng_authentication", "true");
								SharedObject.updateKey("keng_touristmode", "end");
								
								// Seeds the age key with "0" when it was never stored; the value
								// written after the minor checks replaces it.
								String authenticationAgeIStr=SharedObject.getString("keng_authenticationage");
								if(authenticationAgeIStr==null){
									SharedObject.updateKey("keng_authenticationage", "0");
								}
								// Age comes from the ID number through IDCardUtils; a result below
								// 18 brings the account into the minor limits.
								int authenticationAge = IDCardUtils.getAge(myDialog.getAuthIdMsg());
								if (authenticationAge < 18) {
									SharedObject.updateKey("keng_daydata", KengSDK.getInstance().getDayData());
									SharedObject.updateKey("keng_monthdata", KengSDK.getInstance().getMonthData());
									ZLog.log("当前为未成年用户，用户年龄：" + authenticationAge + "，开始纳入防沉迷系统");
									new ChineseCalendarUtils();
									ChineseCalendarUtils.isCurrentInTimeScope();
									if (!AuthenticationActivity.isShowHealthTipsing) {
										KengSDK.getInstance().checkHealthTipsDuration();
									}
								}
								SharedObject.updateKey("keng_authenticationage", String.valueOf(authenticationAge));
							}
						}, 2500);					
					} else {
						Utils.showLongToast("姓名信息有误，请重新输入");
					}
				} else {
					Utils.showLongToast("身份证号码信息有误，请重新输入");
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
	}).setNegativeButton("游客体验", new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) 
				listener.onChannel();
			myDialog.dismiss();
			// The tourist notice says unverified players may play for a cumulative total of at
			// most one hour; confirming it starts the tourist timer.
			DialogHandler.getInstance().showDialog2(context, "温馨提示", "未实名认证玩家，可以以游客模式游玩，时长累计不能超过1小时",
					"确定", new DialogListener() {
						@Override
						public void onSure(AlertDialog dialog) {
							if(((Activity) context).getLocalClassName().equals("rentebex.activitys.AuthenticationActivity")){
								IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
							}	
							// Only a fresh "default" state moves to "start"; an existing "start"
							// or "end" is left as it is.
							if("default".equals(SharedObject.getString("keng_touristmode"))){
								SharedObject.updateKey("keng_touristmode", "start");
							}
							// The kengday file is created and stamped with the current date plus
							// "default" only when it reads empty, so the first tourist day is
							// recorded once.
							if(KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt").length()==0){
								KengSDK.getInstance().createNewFile(Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
								KengSDK.getInstance().fileWirte(KengSDK.getInstance().getDate()+"default", Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
							}
							// Starts the duration check that limits tourist play time.
							KengSDK.getInstance().touristModeCheckDuration();
						}

						@Override
						public void onChannel() {
						}
					});
		}
	}).show();
}
	/**
	 * Mandatory form used once tourist mode is "end": it has only a positive button, so the user
	 * can leave it only by authenticating.
	 */
	public void showAuthenticationmode(final AlertDialog myDialog,final Context context,final DialogListener listener){
		myDialog
		.setGone()
		.setTitle("实名认证")
		.setPositiveButton("实名认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(myDialog);
				try {
					if (IDCardUtils.IDCardValidate(myDialog.getAuthIdMsg())) {
						if (KengSDK.getInstance().isLegalName(myDialog.getAuthNameMsg())) {
							Utils.showLongToast("身份信息认证中...");					
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Utils.showLongToast("实名信息认证成功");	
									myDialog.dismiss();
									
									if(((Activity) context).getLocalClassName().equals("rentebex.activitys.AuthenticationActivity")){
										IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
									}
									SharedObject.updateKey("keng_authentication", "true");
									SharedObject.updateKey("keng_touristmode", "end");
									String authenticationAgeIStr=SharedObject.getString("keng_authenticationage");
									if(authenticationAgeIStr==null){
										SharedObject.updateKey("keng_authenticationage", "0");
									}
									int authenticationAge = IDCardUtils.getAge(myDialog.getAuthIdMsg());
									if (authenticationAge < 18) {
										SharedObject.updateKey("keng_daydata", KengSDK.getInstance().getDayData());
										SharedObject.updateKey("keng_monthdata", KengSDK.getInstance().getMonthData());
										ZLog.log("当前为未成年用户，用户年龄：" + authenticationAge + "，开始纳入防沉迷系统");
										new ChineseCalendarUtils();
										ChineseCalendarUtils.isCurrentInTimeScope();
										if (!AuthenticationActivity.isShowHealthTipsing) {
											KengSDK.getInstance().checkHealthTipsDuration();
										}
									}
									SharedObject.updateKey("keng_authenticationage", String.valueOf(authenticationAge));
								}
							}, 2500);					
						} else {
							Utils.showLongToast("姓名信息有误，请重新输入");
						}
					} else {
						Utils.showLongToast("身份证号码信息有误，请重新输入");
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}).show();
	}
	
	/**
	 * Form used while the PayHandler tourist flag is set; authentication works as in the other
	 * forms, but it never launches the game activity, since the caller is already inside the game.
	 */
	public void showAuthenticationmode2(final AlertDialog myDialog,final Context context,final DialogListener listener){
		myDialog
		.setGone()
		.setTitle("实名认证")
		.setPositiveButton("实名认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(myDialog);
				try {
					if (IDCardUtils.IDCardValidate(myDialog.getAuthIdMsg())) {
						if (KengSDK.getInstance().isLegalName(myDialog.getAuthNameMsg())) {
							Utils.showLongToast("身份信息认证中...");					
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Utils.showLongToast("实名信息认证成功");	
									myDialog.dismiss();
									SharedObject.updateKey("keng_authentication", "true");
									SharedObject.updateKey("keng_touristmode", "end");
									
									String authenticationAgeIStr=SharedObject.getString("keng_authenticationage");
									if(authenticationAgeIStr==null){
										SharedObject.updateKey("keng_authenticationage", "0");
									}
									int authenticationAge = IDCardUtils.getAge(myDialog.getAuthIdMsg());
									if (authenticationAge < 18) {
										SharedObject.updateKey("keng_daydata", KengSDK.getInstance().getDayData());
										SharedObject.updateKey("keng_monthdata", KengSDK.getInstance().getMonthData());
										ZLog.log("当前为未成年用户，用户年龄：" + authenticationAge + "，开始纳入防沉迷系统");
										new ChineseCalendarUtils();
										ChineseCalendarUtils.isCurrentInTimeScope();
										if (!AuthenticationActivity.isShowHealthTipsing) {
											KengSDK.getInstance().checkHealthTipsDuration();
										}
									}
									SharedObject.updateKey("keng_authenticationage", String.valueOf(authenticationAge));
								}
							}, 2500);					
						} else {
							Utils.showLongToast("姓名信息有误，请重新输入");
						}
					} else {
						Utils.showLongToast("身份证号码信息有误，请重新输入");
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}).setNegativeButton("取消认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onChannel();
				// Cancelling clears the PayHandler tourist flag, so the next
				// showAuthenticationDialog call falls through to the other branches.
				PayHandler.istouristmode=false;
				myDialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Form for a tourist who already has a kengday file; it ends tourist mode and rewrites the
	 * file before showing a dialog with no cancel button.
	 */
	public void showAuthenticationmode3(final AlertDialog myDialog,final Context context,final DialogListener listener) {
		
		// Only "default" becomes "end"; other tourist states are left unchanged.
		if("default".equals(SharedObject.getString("keng_touristmode"))){
			SharedObject.updateKey("keng_touristmode", "end");
		}
		// Overwrites the kengday file with the current date plus "default".
		KengSDK.getInstance().fileWirte(KengSDK.getInstance().getDate()+"default", Utils.getMetaDataKey("KENG_APPID")+"kengday.txt");
		
		myDialog
		.setGone()
		.setTitle("实名认证")
		.setPositiveButton("实名认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(myDialog);
				try {
					if (IDCardUtils.IDCardValidate(myDialog.getAuthIdMsg())) {
						if (KengSDK.getInstance().isLegalName(myDialog.getAuthNameMsg())) {
							Utils.showLongToast("身份信息认证中...");					
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Utils.showLongToast("实名信息认证成功");	
									myDialog.dismiss();
									if(((Activity) context).getLocalClassName().equals("rentebex.activitys.AuthenticationActivity")){
										IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
									}
									SharedObject.updateKey("keng_authentication", "true");
									SharedObject.updateKey("keng_touristmode", "end");
									String authenticationAgeIStr=SharedObject.getString("keng_authenticationage");
									if(authenticationAgeIStr==null){
										SharedObject.updateKey("keng_authenticationage", "0");
									}
									int authenticationAge = IDCardUtils.getAge(myDialog.getAuthIdMsg());
									if (authenticationAge < 18) {
										SharedObject.updateKey("keng_daydata", KengSDK.getInstance().getDayData());
										SharedObject.updateKey("keng_monthdata", KengSDK.getInstance().getMonthData());
										ZLog.log("当前为未成年用户，用户年龄：" + authenticationAge + "，开始纳入防沉迷系统");
										new ChineseCalendarUtils();
										ChineseCalendarUtils.isCurrentInTimeScope();
										if (!AuthenticationActivity.isShowHealthTipsing) {
											KengSDK.getInstance().checkHealthTipsDuration();
										}
									}
									SharedObject.updateKey("keng_authenticationage", String.valueOf(authenticationAge));
								}
							}, 2500);					
						} else {
							Utils.showLongToast("姓名信息有误，请重新输入");
						}
					} else {
						Utils.showLongToast("身份证号码信息有误，请重新输入");
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}).show();
	}

	/**
	 * 限定EditText长度的输入对话框
	 * 
	 * @param textLength
	 *            限定长度
	 */
	public AlertDialog showEditDialog(String title, String editHint, String positive, String negative, int textLength, final DialogListener listener) {
		// The length limit reaches the builder as text, for example 11 becomes "11".
		String textLengthStr = String.valueOf(textLength);
		final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder(textLengthStr);
		myDialog
		.setGone()
			.setTitle(title)
			.setEdit(editHint)
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).setNegativeButton(negative, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onChannel();
					myDialog.dismiss();
				}
			}).show();
		return myDialog;
	}
	
	/**
	 * Single-button message dialog with a fixed confirm label and no listener.
	 */
	public void showDialog(String title, String msg) {
		showDialog(title, msg, "确定", null);
	}
	/**
	 * Uses the application context; the listener, if any, is called before the dialog is
	 * dismissed.
	 */
	public void showDialog(String title, String msg, String positive, final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder();
		myDialog
		.setGone()
			.setTitle(title)
			.setMsg(msg)
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).show();
	}
	
	/**
	 * Like the single-button showDialog, but shown on the given context, which lets it be shown
	 * from an Activity such as the tourist notice.
	 */
	public void showDialog2(final Context context, String title, String msg, String positive, final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(context).builder();
		myDialog
		.setGone()
			.setTitle(title)
			.setMsg(msg)
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).show();
	}
	
	/**
	 * Two-button message dialog on the application context; it forwards to the Context overload.
	 */
	public void showDialog(String title, String msg, String positive, String negative, final DialogListener listener) {
		showDialog(Utils.getContext(), title, msg, positive, negative, listener);
	}
	/**
	 * Agreement-style dialog whose message sits in a scroll view; negative calls onChannel and
	 * positive calls onSure, and both dismiss.
	 */
	public void showScrollviewDialog(String title, String msg, String positive, String negative, final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(Utils.getContext()).agreement();
		myDialog
		.setGone()
			.setTitle(title)
			.setScrollviewMsg(msg)
			.setNegativeButton(negative, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onChannel();
					myDialog.dismiss();
				}
			})
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).show();
	}
	/**
	 * Two-button message dialog; each button calls its listener method, when a listener is given,
	 * before dismissing.
	 */
	public void showDialog(final Context context, String title, String msg, String positive, String negative, final DialogListener listener) {
		final AlertDialog myDialog = new AlertDialog(context).builder();
		myDialog
		.setGone()
			.setTitle(title)
			.setMsg(msg)
			.setNegativeButton(negative, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onChannel();
					myDialog.dismiss();
				}
			})
			.setPositiveButton(positive, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) 
						listener.onSure(myDialog);
					myDialog.dismiss();
				}
			}).show();
	}

	/**
	 * List dialog with a fixed confirm label and no listener.
	 */
	public void showDialog(String title, ArrayList<String> data) {
		showDialog(Utils.getContext(), title, data, "确定", null);
	}
	public void showDialog(String title, ArrayList<String> data, String positive, final DialogListener listener) {
		showDialog(Utils.getContext(), title, data, positive, listener);
	}
	/**
	 * Builds the list dialog on the application context; the context parameter is not used for it.
	 */
	public void showDialog(Context context, String title, ArrayList<String> data, String positive, final DialogListener listener) {
		AlertDialog dialog = new AlertDialog(Utils.getContext());
		dialog.builder().setListView(data).setTitle(title).setPositiveButton(positive, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(dialog);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * Shows log lines as a list with a fixed confirm label and no listener.
	 */
	public void showLogList(String title, ArrayList<String> data) {
		showLogList(Utils.getContext(), title, data, "确定", null);
	}

	public void showLogList(Context context, String title, ArrayList<String> data, String positive, final DialogListener listener) {
		// Set before showing so that other code can tell a log list is open.
		isShowBtuList=true;
		AlertDialog dialog = new AlertDialog(Utils.getContext());
		dialog.builder().setListView(data).setTitle(title).setPositiveButton(positive, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.onSure(dialog);
				dialog.dismiss();
				// Cleared after dismissal, so the flag goes false only through this button.
				isShowBtuList=false;
			}
		});
		dialog.show();
	}

}
