/*
 * Fetches the self-evaluation period record from the server and passes it to a caller-supplied
 * listener. initData shows a progress dialog, posts an empty parameter map to
 * CUrl.getSelfEvaluatePeriod, and each parser callback closes the dialog before reporting either
 * success with the parsed object or an error.
 */
package com.elretec.zhdj.entity;

import android.content.Context;

import com.elretec.zhdj.tools.BaseTools;
import com.elretec.zhdj.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class EXPDAPeriods extends BaseTools {
    public int year;
    public String id;
    public String title;
    public String url;

    public static void initData(Context context, final LoadListener LoadListener) {
        String url = CUrl.getSelfEvaluatePeriod;
        Map<String,String> paramsMap = new HashMap<String, String>();
        showProgressDialog(context,"",true);
        HttpUtil.post(paramsMap, url, new BaseParser<EXPDAPeriods>() {
            @Override
            public void pareserAll(CoreDomain t, EXPDAPeriods obj) {
                closeProgressDialog();
                //显示需要刷新，更新导面显示
                if (LoadListener!=null)
                    LoadListener.success(obj);
            }

            @Override
            public void pareserError(CoreDomain tov, String message) {
                closeProgressDialog();

                // A non-null CoreDomain means the server answered, so its message is passed on; a
                // null one is reported as a connection failure with a fixed retry text. Both error
                // paths use code -2, and a null listener silently drops the result.
                if (tov!=null) {
                    if (LoadListener!=null)
                        LoadListener.error(-2,message);

                }else{
                    //连接问题抛出的异常
                    if (LoadListener!=null)
                        LoadListener.error(-2,"连接失败，请重试");
                }
            }
        });
    }
    public interface LoadListener{
        /**
         * 错误信息
         * */
        void error(int i,String message);
        /**
         * 成功返回信息
         * */
        void success(EXPDAPeriods data);
    }
}
