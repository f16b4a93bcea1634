/*
 * Base for the app's screens: onCreate sets up a title-less, translucent, portrait window with the
 * keyboard hidden. It then registers the activity with the application object and calls the
 * subclass hooks getContentView, setView and initData in that order, so views exist before data
 * code runs. Subclasses share helpers for progress dialogs, toasts, loading views and view text,
 * and may override onLoginInEvent or onNoLoginInEvent to react to CheckLoginEvent codes. onDestroy
 * undoes the setup: it unregisters from EventBus if registered, dismisses any progress dialog and
 * removes the activity from the application object.
 */
package core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.AppContext;
import core.event.CheckLoginEvent;
import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so one value is shared by every subclass; each onCreate overwrites it with the
	 * creating class's simple name, and log lines use the name of whichever activity was created
	 * last.
	 */
	protected static String TAG = "";

	protected Activity context;
   public AppContext appContext;
   protected MyProgressDialog progressDialog;
	
	protected LoadViewHelper helper;
	/**
	 * Replaces any earlier helper; the one-argument form below passes a listener that overrides no
	 * methods.
	 */
	public void initLoadViewHelper(View targetView, OnLoadingAndRetryListener onLoadingAndRetryListener){
		helper=new LoadViewHelper(targetView, onLoadingAndRetryListener);
	}
	
	public void initLoadViewHelper(View targetView){
		helper=new LoadViewHelper(targetView, new OnLoadingAndRetryListener() {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView further down, which is why the
		// window setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The cast requires the application class to be AppContext; the activity added here is
		// removed again in onDestroy.
		appContext=(AppContext)getApplication();
		appContext.addActivity(this);
		context=this;
		 TAG = this.getClass().getSimpleName();
		// The layout is set before the inject call and the subclass hooks so that all of them work
		// on the inflated views.
		setContentView(getContentView());
		x.view().inject(this);
		setView();
		initData();
			
	}

	/**
	 * Code -1 calls onNoLoginInEvent, code 0 calls onLoginInEvent, and any other code is only
	 * logged. EventBus delivers this only to a subclass that registers itself.
	 */
	public void onEventMainThread(CheckLoginEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getMessage();
		Log.d(TAG, msg);
		if(event.getCode()==-1){
			onNoLoginInEvent();
		}else if (event.getCode()==0)
		{
			onLoginInEvent();
		}
	}
	protected void onLoginInEvent(){};
	protected void onNoLoginInEvent(){};

	

	abstract protected int getContentView();

	abstract protected void setView();

	abstract protected void initData();
	
	/**
	 * Resolves the id from its resource name at run time; getIdentifier returns 0 for a name that
	 * does not exist.
	 */
	protected View findViewByName(String name) {
		int id = this.getResources().getIdentifier(name, "id",
				this.getPackageName());
		return this.findViewById(id);
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so closeProgressDialog dismisses
	 * only the latest one. When cancel is true, the dialog is made non-cancelable and its key
	 * listener consumes Back; when it is false, the dialog's default cancel behaviour is left
	 * unchanged.
	 */
	protected void showProgressDialog(String text, boolean cancel) {
		this.progressDialog = new MyProgressDialog(this);
		progressDialog.show();
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		if (cancel) {
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}

					return false;
				}
			});
		}
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	public void showToastMsg(String msg) {
		CommonUtil.showToast(context, msg);
	}

	public void startActivity(Class claszz){
		Intent intent=new Intent(this, claszz);
		startActivity(intent);
	}
	
	protected void hideSoftInput(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
		appContext.remove(this);
	}
	/**
	 * Returns the text of a TextView, or an empty string for null or any other view. EditText is a
	 * TextView subclass, so the second check gives the same text.
	 */
	public String v(View view) {
		String result = "";
		if (view instanceof TextView) {
			result = ((TextView) view).getText().toString();
		}
		if (view instanceof EditText) {
			result = ((EditText) view).getText().toString();
		}
		return result;
	}
	
	/**
	 * Sets the alpha of the whole window, from 0 (transparent) to 1 (opaque); for example, 0.5f
	 * shows it at half opacity.
	 */
	protected void backgroundApha(float a) {

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = a;
		getWindow().setAttributes(layoutParams);
	}
}
