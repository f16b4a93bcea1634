package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.activity.BaseDialog;
import core.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AddUrlDialog extends BaseDialog {
    @ViewInject(com.umeng.cconfig.R.id.title) EditText title;
    @ViewInject(R.id.content) EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.send_btn) Button send_btn;

    private OnSelectSuccess listener;

    public AddUrlDialog(Context ctx, OnSelectSuccess listener) {
        super(ctx, 0.95,0.8);
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is pinned to the bottom edge and its height follows the content.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isNullOrEmpty(title)){
                    CommonUtil.showToast(getContext(),"网站标题不能为空");
                    return;
                }
                if (CommonUtil.isNullOrEmpty(content)){
                    CommonUtil.showToast(getContext(),"网站url地址不能为空");
                    return;
                }

                if(!content.getText().toString().trim().toLowerCase().startsWith("http://")
                        && !content.getText().toString().trim().toLowerCase().startsWith("https://")){
                    content.setText("http://"+content.getText().toString().trim());
                }

                if(listener!=null)
                    listener.succress(title.getText().toString(),content.getText().toString());
                AddUrlDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Every show() creates a new Timer. With flags 0, toggleSoftInput flips the keyboard's
        // current state, so after the delay it opens or closes depending on whether it was already
        // visible.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                /**显示或者隐藏输入法*/
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    @Override
    protected int getContentViewId() {
        return com.elretec.zhdj_sjkg.R.layout.addurl_dialog_layout;
    }

    /**
     * Called once per accepted send, with the raw title and the final URL (prefixed if needed).
     */
    public interface OnSelectSuccess {
        public void succress(String title,String url);
    }

}
