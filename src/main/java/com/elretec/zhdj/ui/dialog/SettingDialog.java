/*
 * Shows a settings screen with a notification toggle, the cache size with a clear action, the
 * version name, logout and an account-deletion page. onCreate fills these views from
 * MessageNotifyTool and AppContext and shows the logout button only when a user is logged in. The
 * xUtils @Event handler dispatches clicks for the five listed ids. The UserdetailJson passed in
 * supplies the URL opened for account deletion.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.activity.BaseDialog;

/**
 * 设置
 */
public class SettingDialog extends BaseDialog {

    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;
    @ViewInject(R.id.notice_volice)
    private ImageView notice_volice;
    @ViewInject(R.id.cache_size)
    TextView cache_size;
    @ViewInject(R.id.btn_login_out)
    View btn_login_out;
    @ViewInject(com.zxg.common.R.id.content)
    private EditText content;


    @ViewInject(R.id.version)
    TextView version;
    /**
     * Must be non-null when the account-deletion row is tapped, because its userdel_url is read
     * then.
     */
    private final UserdetailJson userCenter;

    public SettingDialog(Context context, UserdetailJson userCenter) {
        super(context, 1.0, 1.0);
        this.userCenter = userCenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon reflects the stored notification state each time the dialog is created.
        notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);
        // The cache size from AppContext is shown with an "M" suffix, for example 12 becomes
        // "12M".
        cache_size.setText(AppContext.getInstance().getCacheSize() + "M");
        version.setText(AppContext.getInstance().getVersionName());
        head_title.setText("设置");
        head_operate.setVisibility(View.INVISIBLE);
        // INVISIBLE hides the logout button but keeps its space in the layout.
        btn_login_out.setVisibility(AppContext.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    @Event(value = {R.id.btn_login_out, R.id.head_goback, R.id.clear_cache, R.id.notice_volice, R.id.del_account})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_out: {
                // Logs out, opens the sign-in screen, then finishes every other activity while
                // keeping CSignInOrUpActivity so the new screen survives, and finally closes this
                // dialog.
                CAppContext.getInstance().loginOut();
                CSignInOrUpActivity.toActivity(getContext());
                AppContext.getInstance().finishBesideActivity(CSignInOrUpActivity.class);
                dismiss();
                break;
            }
            case R.id.del_account: {
                // Opens the web page with userdel_url as its single address.
                WebUrlActivity.toActivity(getContext(), "账户与安全", new String[]{userCenter.userdel_url},"true");
                break;
            }
            case R.id.clear_cache: {
                AppContext.getInstance().clearCache();
                showToastMsg("清除缓存成功");
                // The label is set to "0M" directly instead of asking AppContext for the new size.
                cache_size.setText("0M");
                break;
            }
            case R.id.head_goback: {
                dismiss();
                break;
            }
            case R.id.notice_volice: {
                // Flips the stored state, then reads it back so the icon shows what
                // MessageNotifyTool actually holds.
                MessageNotifyTool.changeMessageState(!MessageNotifyTool.getMessageState());
                notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);
                break;
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.setting;
    }

}
