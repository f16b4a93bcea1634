/*
 * Base for the app's dialogs: the constructor stores width and height specs and the input-method
 * service. onCreate then sets the subclass layout from getContentViewId, sizes the window from the
 * screen and status bar, and runs inject on the decor view. A spec between 0 and 1 is a fraction
 * of the screen; any other value is used as a raw pixel size or LayoutParams constant. Subclasses
 * also get helpers for progress dialogs, toasts, loading views and hiding the keyboard.
 */
package core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.xutils.x;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;
import com.zxg.common.R;

import core.util.CommonUtil;
import core.windget.MyProgressDialog;

public abstract class BaseDialog extends Dialog {
	protected LoadViewHelper helper;
	private InputMethodManager inputMethodManager;
	/**
	 * A width spec of 0 to 1 is a fraction of the screen width; a negative value or one above 1 is
	 * cast straight to an int size.
	 */
	private double widthPersent;
	private double heightPersent;
	
	public void initLoadViewHelper(View targetView, OnLoadingAndRetryListener onLoadingAndRetryListener){
		helper=new LoadViewHelper(targetView, onLoadingAndRetryListener);
	}
	
	public void initLoadViewHelper(View targetView){
		helper=new LoadViewHelper(targetView, new OnLoadingAndRetryListener() {});
	}
	public BaseDialog(Context context, double widthPersent,  double heightPersent) {
		super(context, R.style.mydialog2);
		this.widthPersent=widthPersent;
		this.heightPersent=heightPersent;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		 
		/* 按屏幕尺寸设置对话框宽高：0~1 为比例，其余为像素值 */
         DisplayMetrics measure = new DisplayMetrics();
         getWindow().getWindowManager().getDefaultDisplay().getMetrics(measure);
         int screenWidth = measure.widthPixels;
         int screenHeight = measure.heightPixels-getStatusBarHeight(getContext());//减去状态栏的高度
         WindowManager.LayoutParams params2 = getWindow().getAttributes();
         // Negative values pass LayoutParams constants through, so -1 becomes MATCH_PARENT and -2
         // WRAP_CONTENT. Values above 1 are pixels, so 300.7 gives 300. Exactly 1 falls to the
         // fraction branch and gives the full width.
         if(widthPersent<0){
           	params2.width= (int) widthPersent;//这是单位像素
         }else if(widthPersent>1){
         	params2.width= (int) widthPersent;
         }else{
            // For example, 0.8 on a 1080-pixel-wide screen gives 864; the cast truncates any
            // fraction of a pixel.
            params2.width= (int) (screenWidth*widthPersent);
         }
         if(heightPersent<0){
           	params2.height=(int) heightPersent;
         }else if(heightPersent>1){
         	params2.height=(int) heightPersent;
         }else{
         	// The height fraction uses the screen height minus the status bar, for example 0.5 ×
         	// (1920 − 72) = 924.
         	params2.height= (int) (screenHeight*heightPersent);
         }
     
         getWindow().setAttributes(params2);
		
		x.view().inject(this, getWindow().getDecorView());

	}
	
	/**
	 * Looks up the framework's internal status_bar_height resource id by reflection and converts
	 * it to pixels. Any failure is printed and yields 0, and the height fraction then covers the
	 * full screen height.
	 */
	public int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		  try {
			  Class<?> _class = Class.forName("com.android.internal.R$dimen");
			  Object _object = _class.newInstance();
			  int _height = Integer.parseInt(_class.getField("status_bar_height").get(_object).toString());
			  statusBarHeight = context.getResources().getDimensionPixelSize(_height);

		  } catch (Exception e) {
			  e.printStackTrace();

		  }   
		  return statusBarHeight;
		  
		 }

	
	
	abstract protected int getContentViewId();
	
	
	
	private MyProgressDialog progressDialog;

	/**
	 * Behaves like the activity version but is built on the dialog's context; each call replaces
	 * the field with a new dialog. When cancel is true, Back is consumed and the dialog cannot be
	 * cancelled.
	 */
	protected void showProgressDialog(String text, boolean cancel) {
		this.progressDialog = new MyProgressDialog(this.getContext());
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
		CommonUtil.showToast(this.getContext(), msg);
	}

	
	/**
	 * Does nothing if there is no input-method service or no focused view; otherwise it hides the
	 * keyboard for that view's window and clears the view's focus.
	 */
	public void hideSoftInput(){
		if(inputMethodManager==null){
			return;
		}
		View view=getWindow().getCurrentFocus();
		if(view==null){
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
		view.clearFocus();
	}
}
