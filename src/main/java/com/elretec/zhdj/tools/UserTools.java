/*
 * Fetches the current user's details by posting an empty parameter map to CUrl.usercenter. A
 * BaseTools progress dialog is shown for the duration of the request. Both parser callbacks close
 * the dialog before reporting to the listener, which may be null, so the dialog is dismissed
 * whether the call succeeds or fails.
 */
package com.elretec.zhdj.tools;

import android.content.Context;

import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;

public class UserTools extends BaseTools {

    public interface UserInfoListener {
        void success(UserdetailJson info);

        void error(int errorCode, String errorMsg);
    }

    public static void initUserData(Context context, final UserInfoListener userInfoListener) {
        String url = CUrl.usercenter;
        HashMap<String, String> map = new HashMap<>();
        showProgressDialog(context, "", true);
        HttpUtil.post(map, url, new BaseParser<UserdetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain,  UserdetailJson obj) {
                BaseTools.closeProgressDialog();
                if (userInfoListener != null) {
                    userInfoListener.success(obj);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String pareserMessage) {
                BaseTools.closeProgressDialog();
                if (coreDomain != null) {
                    if (userInfoListener != null) {
                        userInfoListener.error(-1, "请登录");
                    }
                } else {
                    if (userInfoListener != null) {
                        userInfoListener.error(-2, "连接失败，请重试");
                    }
                }
            }
        });
    }


}
