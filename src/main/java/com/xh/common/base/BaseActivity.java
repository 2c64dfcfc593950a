/*
 * Base activity that plugs every screen into shared lifecycle plumbing: onCreate registers the
 * instance with AppManager, sets up the status bar and locks portrait, and setXHContentView builds
 * the content and then throttles clickable views. Each lifecycle callback is replayed as an
 * integer code to registered OnActivityLifeListener objects. Permission requests go through
 * AndPermission, and their results reach onPermissionsGranted or onPermissionsDenied. Back
 * presses, focus, configuration changes and activity results go to listener lists that are created
 * on first use and iterated over a copy. The isDestroyAlready flag makes onMyDestroy run once,
 * whichever of finish, onSaveInstanceState or onDestroy reaches it first.
 */
package com.xh.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.uilib.headtoast.HeadToast;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomBaseDialog;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.receiver.OnAppBackHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ExitApp;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.helper.StatusBarHelper;
import com.xh.common.util.TipUpdateView;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewLooper;
import com.xh.common.util.ViewUtils;
import com.xh.common.widget.DelayContinuousTouchListener;
import com.xh.common.widget.HeadWidget;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.config.BaseXHActivityConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<V,T extends XhBasePresenter<V>> extends XhBaseActivity<V,T> implements IBaseView {

	protected static final int PERMISSION_REQUEST_CODE = 1001;
	private static final String TAG = "BaseActivity";
	private TipUpdateView mTipUpdateView = new TipUpdateView();
	protected HeadWidget mHeadWidget;
	protected AlertDialog.Builder builder;
	protected StatusBarHelper mStatusBarHelper;
	/**
	 * True only between the end of onResume and onPause.
	 */
	public boolean isResume;
	/**
	 * False only after a "net_work_status" event with value -1; seeded from NetWorkUtil in
	 * setXHContentView.
	 */
	public boolean netWorkStatus;
	/**
	 * Set by reload just before this instance finishes and reset by onCreate of the new instance,
	 * so teardown code can tell a reload from a normal exit.
	 */
	protected boolean isReload;
	private static final int REQUEST_CODE_SETTING = 300;
	protected boolean isDestroyAlready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any screen not started by the launcher intent runs the application's toCreate first
		// while isInit is still false.
		if(!isLauncherActivity()&&!XHApplication.getXHApplication().isInit){
			XHApplication.getXHApplication().toCreate();
		}
		// onRestart and onResume call addActivity again, so AppManager gets it more than once per
		// instance; removeActivity is called only in onDestroy.
		AppManager.getAppManager().addActivity(this);
		isReload = false;
		super.onCreate(savedInstanceState);
		// Lifecycle codes sent by this class: 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6
		// stop, 7 destroy, 8 onMyDestroy.
		doActivityLife(1);
		mStatusBarHelper = new StatusBarHelper(getWindow(), true);
		mStatusBarHelper.initActivitySystemUi(isFullScreenWithStatusBar(), nativeStatusBarIsDark());
		// Applied after the status bar setup, so a subclass must call setRequestedOrientation
		// after super.onCreate to use another orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public BaseXHActivityConfig getActivityConfig() {
		// A new config is built on each call; both the landscape branch and the fallback return
		// width-based adaptation.
		return new BaseXHActivityConfig(){
			@Override
			public DensityAdaptationMode getDensityAdaptationMode() {
				if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					return DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
				}
				return DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
			}
		};
	}

	public boolean nativeStatusBarIsDark(){

		return true;

	}

	/**
	 * The bundle is stored under the extra key "bundle", so the target reads it with
	 * getBundleExtra("bundle"); a null context only logs.
	 */
	public static void launcher(Context context,Class clz,Bundle bundle){
		if(context == null){
			HLog.e(TAG,"open "+clz+" context is null");
			return;
		}
		SoftReference<Context> softReference = new SoftReference<>(context);
		Intent intent = new Intent(softReference.get(),clz);
		intent.putExtra("bundle",bundle);
		softReference.get().startActivity(intent);
	}

   /**
    * Keeps the caller's intent with its extras and flags and only retargets it with setClass; a
    * null stackIntent becomes a plain explicit intent.
    */
   public static void intentLauncher(Context context, Class clz, Intent stackIntent){
	   if(context == null){
		   HLog.e(TAG,"open "+clz+" context is null");
		   return;
	   }
		SoftReference<Context> softReference = new SoftReference<>(context);
	   if(stackIntent == null){
		   stackIntent = new Intent(softReference.get(),clz);
	   }else{
		   stackIntent.setClass(softReference.get(),clz);
	   }
	   softReference.get().startActivity(stackIntent);
   }

   public View getContentView(){
		return findViewById(android.R.id.content);
   }

	/**
	 * The value must be a non-null Integer: -1 means no network and any other value, such as 1,
	 * means connected; both the flag and the raw value go to netWorkChange, even when nothing
	 * changed.
	 */
	public void onMsgEvent(String event, Object value) {
		if(event.equals("net_work_status")){
			int net_status = (Integer) value;
			if(net_status == -1){
				netWorkStatus = false;
			}else{
				netWorkStatus = true;
			}
			netWorkChange(netWorkStatus,net_status);
		}
	}

	protected void netWorkChange(boolean netWorkStatus, int net_status) {

	}

	/**
	 * Results come back through onRequestPermissionsResult to onPermissionsGranted or
	 * onPermissionsDenied with PERMISSION_REQUEST_CODE; the overload below lets a screen tell
	 * several requests apart.
	 */
	public void requestPermission(String... permissions){

		AndPermission.with(this)
				.requestCode(PERMISSION_REQUEST_CODE)
				.permission(permissions)
				.rationale(mRationaleListener)
				.send();
	}

	public void requestPermission(int permissionRequestCode,String... permissions){
		AndPermission.with(this)
				.requestCode(permissionRequestCode)
				.permission(permissions)
				.rationale(mRationaleListener)
				.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the superclass and then to the registered result listeners, including the
		// settings screen opened with REQUEST_CODE_SETTING.
		super.onActivityResult(requestCode, resultCode, data);
		doActivityResult(requestCode, resultCode, data);
	}

	// 权限申请结果交给 AndPermission 处理。
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
				mPermissionListener);
	}

	// 申请权限成功或者失败的回调。
	private PermissionListener mPermissionListener = new PermissionListener() {
		// 成功回调的方法，用户同意了所有的权限。
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			onPermissionsGranted(requestCode, grantPermissions);
		}

		// 失败回调的方法，用户拒绝了某些权限。
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// The subclass hook runs first; the settings dialog then opens only when some denied
			// permission was marked never ask again.
			onPermissionsDenied(requestCode, deniedPermissions);
			// 这里判断是否勾选了不再询问。
			if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog(BaseActivity.this, REQUEST_CODE_SETTING)
						.show();
			}
		}
	};

	public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
	}

	public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
	}

	// Rationale支持，显示默认的说明对话框。
	private RationaleListener mRationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			AndPermission.rationaleDialog(BaseActivity.this, rationale).show();
		}
	};

	public boolean hasPermission(String... permissions) {
		return AndPermission.hasPermission(this, permissions);
	}

	public void showErrorToast(String msg){
		HeadToast.create(this).setText(msg).setBackgroundColorInt(Color.RED).showIcon(false).show();
	}

	public void showSuccessToast(String msg){
		HeadToast.create(this).setText(msg).setBackgroundColorInt(Color.BLACK).showIcon(false).show();
	}

	protected <T extends View> T generateFindViewById(int id){
		return findViewById(id);
	}

	protected boolean isFullScreenWithStatusBar(){
		return true;
	}

	/**
	 * The window content is replaced after show, on a transparent background; clearing
	 * FLAG_ALT_FOCUSABLE_IM lets editable fields in view raise the soft keyboard.
	 */
	public CustomBaseDialog showDialog(View view){
		final CustomBaseDialog dialog = new CustomBaseDialog(this);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(view);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		return dialog;
	}

	/**
	 * One builder is kept and reused, so each call creates a new dialog from it; the keyboard
	 * starts hidden, the window resizes for it, and dialogWidth is set in pixels after show.
	 */
	public AlertDialog showDialog(View view, int dialogWidth){
		if(builder == null){
			builder = new AlertDialog.Builder(this);
		}

		final AlertDialog dialog = builder.create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(view);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
		lp.width =  dialogWidth; //设置宽度
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * The focused view is read only after call() has slept 500 ms, not when this method is called;
	 * any exception during the hide is printed and dropped.
	 */
	public void hideSoftKeyboard() {
		new AbstractRxAsyncTask<String>() {
			@Override
			protected String call() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return "";
			}

			@Override
			protected void onResult(String result) {
				try {
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive() && getCurrentFocus() != null) {
						if (getCurrentFocus().getWindowToken() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	public boolean getHasNoNetWorkStatus(){
		return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
	}

	protected boolean isNeedHeadView(){
		return false;
	}

	protected boolean isNeedSetRequestedOrientation(){
		return false;
	}

	/**
	 * Whether this activity was started from the launcher (MAIN / LAUNCHER intent).
	 */
	protected boolean isLauncherActivity(){
		// True only for an intent with ACTION_MAIN and the LAUNCHER category; a null intent gives
		// false.
		Intent intent = getIntent();
		return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Override
	protected void onRestart() {
		AppManager.getAppManager().addActivity(this);
		super.onRestart();
		doActivityLife(3);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This flag follows start and stop, not window focus: listeners get true after onStart and
		// false after onStop, before code 2 or 6 is sent.
		doFocusChange(true);
		doActivityLife(2);
	}

	@Override
	protected void onStop() {
		super.onStop();
		doFocusChange(false);
		doActivityLife(6);
	}

	@Override
	protected void setXHContentView() {
		// Sampled once before the layout is set, so netWorkStatus is filled in while subclass
		// content is built.
		netWorkStatus = NetWorkUtil.isNetworkAvailable();
		if(isNeedHeadView()){
			mHeadWidget = new HeadWidget(this,getLayoutResId());
			setContentView(mHeadWidget.getContentView());
		}else{
		   super.setXHContentView();
		}
		// Posting to the decor view runs onUiReady after the current main-thread message, when the
		// content set above already exists.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onUiReady();
			}
		});
	}

	/**
	 * Overrides must call super to keep the click throttling.
	 */
	protected void onUiReady() {
		bindDelayContinuousClick();
	}

	/**
	 * Walks the view tree once: only views clickable at that moment get a
	 * DelayContinuousTouchListener, which replaces their current touch listener, and views added
	 * later are not covered.
	 */
	private void bindDelayContinuousClick() {
		ViewLooper.loopChildren((ViewGroup) getWindow().getDecorView().getRootView(), new ViewLooper.ViewChildLooper() {
			@Override
			public void looperChild(View child) {
				if(child.isClickable()){
					child.setOnTouchListener(new DelayContinuousTouchListener());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		AppManager.getAppManager().addActivity(this);
		super.onResume();
		HLog.d(TAG, "onResume: XHApplication de = " + getResources().getDisplayMetrics().density+" activity="+this);
		doActivityLife(4);
		// The update check runs on every resume; its result is only logged, and cancelling the
		// prompt exits the app through onCancelListener.
		boolean tipUpdateDialog = mTipUpdateView.tipUpdateDialog(this,onCancelListener);
		Log.d(TAG, "onResume: isNeedUpdate = " + tipUpdateDialog);
		isResume = true;
		OnAppBackHelper.getInstance().doAppBack(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		doActivityLife(5);
		isResume = false;
	}

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onCancel: 用户更新点击退出并更新");
			ExitApp.exitApp();
		}
	};

	/**
	 * Restarts this screen with its own intent and no animation; isReload is set first so
	 * onMyDestroy, run from finish, can read it.
	 */
	public void reload() {
		isReload = true;
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	public void showToast(String msg) {
		ToastUtils.showBottomShort(msg);
	}

	/**
	 * Back presses go to the interpolators from newest to oldest, over a copy: with [a, b], b runs
	 * first, and if it returns false and a returns true, the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
			if(backInterpolatorList != null){
				List<Interpolator> interpolatorList = new ArrayList<>(backInterpolatorList);
				for(int i = interpolatorList.size()-1;i>=0;i--){
					boolean back = interpolatorList.get(i).interpolator();
					if(back){
						return true;
					}
				}
			}
		}
		 // Subclasses override onMyKeyDown rather than onKeyDown to keep the interpolator chain.
		 return onMyKeyDown(keyCode,keyEvent);
	}

	protected boolean onMyKeyDown(int keyCode, KeyEvent keyEvent){
		return super.onKeyDown(keyCode,keyEvent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged: de = "+getResources().getDisplayMetrics().density);
		if(onConfigurationChangedListenerList != null){
			List<OnConfigurationChangedListener> list = new ArrayList<>();
			list.addAll(onConfigurationChangedListenerList);
			for (OnConfigurationChangedListener onConfigurationChangedListener : list) {
				onConfigurationChangedListener.onConfigurationChanged(this, newConfig);
			}
		}
	}

	/**
	 * Unlike the other listener lists, this one allows duplicates, and removal drops only the
	 * first match.
	 */
	private List<Interpolator> backInterpolatorList;

	public void addBackInterpolator(Interpolator interpolator){
		if(backInterpolatorList == null){
			backInterpolatorList = new ArrayList<>();
		}
		if(interpolator != null){
			backInterpolatorList.add(interpolator);
		}
	}

	public void removeBackInterpolator(Interpolator interpolator){
		if(backInterpolatorList != null){
			backInterpolatorList.remove(interpolator);
		}
	}

	public interface OnActivityFocusListener {
		void onFocus(BaseActivity baseActivity,boolean hasFocus);
	}

	public interface OnConfigurationChangedListener {
		void onConfigurationChanged(BaseActivity baseActivity,Configuration configuration);
	}

	private boolean hasFocus;

	private void doFocusChange(boolean hasFocus){
		this.hasFocus = hasFocus;
		Log.d(TAG, "doFocusChange: this = "+this+" hasFocus = "+hasFocus);
		if(onActivityFocusListenerList != null){
			List<OnActivityFocusListener> list = new ArrayList<>(onActivityFocusListenerList);
			for(OnActivityFocusListener onActivityFocusListener:list){
				onActivityFocusListener.onFocus(this,hasFocus);
			}
		}
	}

	private List<OnActivityFocusListener> onActivityFocusListenerList;

	public void addOnActivityFocusListener(OnActivityFocusListener onActivityFocusListener){
		Log.d(TAG, "addOnActivityFocusListener: 页面获取焦点监听 this = "+this);
		if(onActivityFocusListenerList == null){
			onActivityFocusListenerList = new ArrayList<>();
		}
		if(onActivityFocusListener != null){
          if(!onActivityFocusListenerList.contains(onActivityFocusListener)){
			  onActivityFocusListenerList.add(onActivityFocusListener);
		  }
          // Called at once with the stored flag, even for an already registered listener, so it
          // learns the state without waiting for the next start or stop.
          onActivityFocusListener.onFocus(this,hasFocus);
		}
	}

	public void removeOnActivityFocusListener(OnActivityFocusListener onActivityFocusListener){
		Log.d(TAG, "removeOnActivityFocusListener: 移除页面焦点监听 this = "+this);
		if(onActivityFocusListenerList != null && onActivityFocusListener != null){
			onActivityFocusListenerList.remove(onActivityFocusListener);
		}
	}

	private List<OnConfigurationChangedListener> onConfigurationChangedListenerList;

	public void addOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedListener){
		if(onConfigurationChangedListenerList == null){
			onConfigurationChangedListenerList = new ArrayList<>();
		}
		if(onConfigurationChangedListener != null&&!onConfigurationChangedListenerList.contains(onConfigurationChangedListener)){
			onConfigurationChangedListenerList.add(onConfigurationChangedListener);
		}
	}

	public void removeOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedListener){
		if(onConfigurationChangedListenerList != null&&onConfigurationChangedListener != null){
			onConfigurationChangedListenerList.remove(onConfigurationChangedListener);
		}
	}

	/**
	 * Iterating a copy lets listeners add or remove themselves inside onLifeCall.
	 */
	private void doActivityLife(int type){
		if(activityLifeListenerList != null){
			List<OnActivityLifeListener> list = new ArrayList<>(activityLifeListenerList);
			for(OnActivityLifeListener onActivityLifeListener:list){
				onActivityLifeListener.onLifeCall(this,type);
			}
		}

	}

	private List<OnActivityLifeListener> activityLifeListenerList;

	public void addActivityLifeListener(OnActivityLifeListener activityLifeListener){
		if(activityLifeListenerList == null){
			activityLifeListenerList = new ArrayList<>();
		}
		if(activityLifeListener != null&&!activityLifeListenerList.contains(activityLifeListener)){
			activityLifeListenerList.add(activityLifeListener);
		}
	}

	public void removeActivityLifeListener(OnActivityLifeListener activityLifeListener){
		if(activityLifeListenerList != null&&activityLifeListener != null){
			activityLifeListenerList.remove(activityLifeListener);
		}
	}

	/**
	 * Runs onMyDestroy here, at most once, when the persistable state is saved; the later finish
	 * and onDestroy then skip it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		if(!isDestroyAlready){
			isDestroyAlready = true;
			onMyDestroy();
		}
	}

	/**
	 * Runs onMyDestroy at most once and always on the main thread, posting it if needed, so code 8
	 * can reach listeners before code 7.
	 */
	@Override
	public void finish() {
		super.finish();
		if(!isDestroyAlready){
			isDestroyAlready = true;
		    if(ViewUtils.isMainThread()){
				onMyDestroy();
			}else{
		    	ViewUtils.runOnMain(new Runnable() {
					@Override
					public void run() {
						onMyDestroy();
					}
				});
			}

		}
	}

	/**
	 * onMyDestroy runs here only if none of the paths above ran it first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doActivityLife(7);
		AppManager.getAppManager().removeActivity(this);
		if(!isDestroyAlready){
			isDestroyAlready = true;
		    onMyDestroy();
		}
	}

	protected void onMyDestroy(){
		doActivityLife(8);
	}

	/**
	 * Every listener sees every request code and must filter on requestCode itself.
	 */
	private void doActivityResult(int requestCode, int resultCode, Intent data){
		if(activityResultListenerList != null){
			List<OnActivityResultListener> resultListenerList = new ArrayList<>(activityResultListenerList);
			for (OnActivityResultListener activityResultListener : resultListenerList){
				activityResultListener.onActivityResult(requestCode,resultCode,data);
			}
		}
	}

	private List<OnActivityResultListener> activityResultListenerList;

	public void addActivityResultListener(OnActivityResultListener activityResultListener){
		if(activityResultListenerList == null){
			activityResultListenerList = new ArrayList<>();
		}
		if(activityResultListener != null&&!activityResultListenerList.contains(activityResultListener)){
			activityResultListenerList.add(activityResultListener);
		}
	}

	public void removeActivityResultListener(OnActivityResultListener activityResultListener){
		if(activityResultListenerList != null&&activityResultListener != null){
			activityResultListenerList.remove(activityResultListener);
		}
	}

	@Override
	public void showProgress(String... msg) {
		// Cancellable unless the first argument is exactly "false": showProgress("x") allows back,
		// showProgress("false") does not, and the text is never shown.
		boolean canBack = msg == null
				|| msg.length <= 0
				|| !"false".equals(msg[0]);
		CommonDialogHelper.getInstance().showProgress(canBack);
	}

	@Override
	public void hideProgress() {
		CommonDialogHelper.getInstance().hideProgress();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus goes only to AppMethodBeat; OnActivityFocusListener objects follow start
		// and stop instead.
		AppMethodBeat.at(this, hasFocus);
	}
}
