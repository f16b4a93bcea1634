/*
 * Modal dialog that fetches a captcha image and collects the code the user types for it. onCreate
 * centers the window at wrapped height, turns off cancel and swallows the back key, so the buttons
 * are the only way out. It binds the views and requests an image URL from CUrl.kaptcha. Submit
 * passes the typed code to OnCallbackListner.success and close reports error; both dismiss only
 * when a listener is set. Tapping the image requests a new one.
 */
package com.elretec.zhdj.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadImageView;

import java.util.HashMap;

public class VerifyDialog extends BaseDialog {
    EditText code_edt;
    ImageView close_img;
    TextView submit_tv;
    private String country_code;
    private String phone;
    private final String type;
    AutoLoadImageView verifyCodeView;
    OnCallbackListner onCallbackListner;

    /**
     * phone, type and the callback are kept for the dialog's lifetime; the callback is the only
     * channel for the result.
     */
    public VerifyDialog(Activity activity,  final String phone, String type, OnCallbackListner onCallbackListner) {
        super(activity, 1.0, 1.0);
        this.country_code=country_code;
        this.phone=phone;
        this.type=type;
        this.onCallbackListner=onCallbackListner;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Overrides the height set by the base dialog so the window wraps its content instead of
        // filling the screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        //点击外部分不消失
        this.setCancelable(false);
        // keylistener is a field initializer, so it already exists when onCreate runs.
        this.setOnKeyListener(keylistener);
        code_edt=(EditText) findViewById(R.id.code_edt);
        verifyCodeView=(AutoLoadImageView) findViewById(R.id.verifyCodeView);
        close_img=(ImageView) findViewById(R.id.close_img);
        submit_tv=(TextView) findViewById(R.id.submit_tv);

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a prompt; the code is not checked against
                // the image here.
                if(CommonUtil.isNullOrEmpty(code_edt)){
                    showToastMsg("请填写验证码");
                }else{
                    if(onCallbackListner!=null){
                        // The text is passed as typed, without trimming.
                        onCallbackListner.success(code_edt.getText().toString());
                        dismiss();
                    }
                }

            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCallbackListner!=null){
                    onCallbackListner.error("用户关闭图形码验证");
                    dismiss();
                }

            }
        });

        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKaptcha();
            }
        });
        getKaptcha();
    }
    protected void getKaptcha() {
        // A GET with no parameters; each call, including each tap on the image, fetches a fresh
        // captcha.
        String url= CUrl.kaptcha;
        HashMap<String,String> param=new HashMap<>();
        // Every one of the four parser callbacks closes this progress dialog, so a request always
        // ends with it hidden.
        showProgressDialog("正在获取图形码", true);
        HttpUtil.get(param,url,new BaseParser<String>(){
            @Override
            public void pareserAll(CoreDomain data, String message) {
                closeProgressDialog();
                // The returned message is treated as the image location: it is loaded into the
                // view and also kept as the view's tag.
                verifyCodeView.setTag(message);
                verifyCodeView.load(message);
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.verify_dialog;
    }



    /**
     * success receives the entered code; error receives a reason when the user closes the dialog.
     */
    public interface OnCallbackListner{
        public void success(String value);
        public void error(String message);
    }

    /**
     * 屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // A first back press (repeat count 0) is consumed, on both key down and key up; repeated
        // back events and all other keys return false and go to default handling.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
            return false;
        };
    };


}
