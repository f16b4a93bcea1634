/*
 * Static helpers that copy a parameter map into xUtils RequestParams and send GET or POST
 * requests, handing the response to a BaseParser or a plain callback. Entries are handled
 * differently per method: one post sends null values as empty strings, others skip empty values,
 * and the multipart posts attach only files that exist on disk. get and the first post call
 * x.http() directly, while getString lazily fills the shared AppContext.http that the two
 * file-upload posts reuse. updateWebViewCookie copies a cookie from xUtils' cookie store into the
 * WebView cookie manager for the same URL.
 */
package core.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    private static String TAG = "HttpUtil";

    public static void updateWebViewCookie(String url){

        // Only the first cookie stored for the URI is copied, as a bare name=value pair; if none
        // is stored nothing changes, and a malformed URL is only logged.
        List<HttpCookie> httpCookies = new ArrayList<>();
        try {
            httpCookies = DbCookieStore.INSTANCE.get(new URI(url));
            if (httpCookies.size()>0){
                HttpCookie httpCookie = httpCookies.get(0);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, httpCookie.getName() + "=" + httpCookie.getValue());
                // From API 21 CookieManager.flush persists the cookie; older versions need the
                // CookieSyncManager instance created before sync can be called.
                if (Build.VERSION.SDK_INT>= 21) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(AppContext.getInstance());
                    CookieSyncManager.getInstance().sync();
                }
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Http get 请求
     *
     * @param url  请求地址  例  ：http://127.0.0.1/登录包名称/
     */
    public static <T> void get(final Map<String, String> parm, String url, final BaseParser<T> callback) {
        MyLogger.d(TAG, url + "");
        RequestParams params = new RequestParams(url);
        // A null or empty map sends no parameters.
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                // A null value makes toString throw; the catch sits outside the loop, so that
                // entry and all later ones are dropped while the request still goes out.
                for (Map.Entry<String, String> entry : parm.entrySet()) {
                    params.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x.http().get(params, callback);
    }
    /**
     * Http get 请求
     *
     * @param url  请求地址  例  ：http://127.0.0.1/登录包名称/
     */
    public static <T> void getString(final Map<String, String> parm, String url,  Callback.CommonCallback<T> callback) {
        MyLogger.d(TAG, url + "");
        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                for (Map.Entry<String, String> entry : parm.entrySet()) {
                    // Entries whose value is empty according to CommonUtil.isNullOrEmpty are left
                    // out, so the server sees them as absent rather than empty.
                    if (CommonUtil.isNullOrEmpty(entry.getValue().toString()) == false) {
                        params.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Creates the shared HTTP manager on first use; the file-upload posts below read
        // AppContext.http without this check.
        if (AppContext.http == null){
            AppContext.http = x.http();
        }
        AppContext.http.get(params, callback);
    }

    public static <T> void post(Map<String, String> parm, String url, final BaseParser<T> listener) {
        MyLogger.d(TAG, url + "");
        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                for (Map.Entry<String, String> entry : parm.entrySet()) {
                    // Null values are sent as empty strings here, while the upload variants skip
                    // them.
                    params.addBodyParameter(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x.http().post(params, listener);
    }

    /**
     * Http post 请求
     */
    public static <T> void post(final Map<String, String> parm, String url,List<String> files, final BaseParser<T> listener) {
        MyLogger.d(TAG, url + "");
        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                for (Map.Entry<String, String> entry : parm.entrySet()) {
                    // Null and empty values are skipped instead of being sent.
                    if (entry.getValue()==null||entry.getValue().equals("")){continue;}
                    params.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (files!=null&&files.size()>0){
            for (String fileUrl:files) {
                // Empty or nonexistent paths are skipped; every existing file goes under the same
                // field name img[], and multipart is switched on only when at least one file is
                // attached.
                if (CommonUtil.isNullOrEmpty(fileUrl)==false&&new File(fileUrl).exists()){
                    params.setMultipart(true);
                    params.addBodyParameter("img[]", new File(fileUrl));
                }
            }
        }
        // Relies on AppContext.http already being set, for example by an earlier getString.
        AppContext.http.post(params,listener);
    }
    /**
     * Http post 请求
     */
    public static <T> void post(final Map<String, String> parm, String url,Map<String,String> files, final BaseParser<T> listener) {
        MyLogger.d(TAG, url + "");
        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                for (Map.Entry<String, String> entry : parm.entrySet()) {
                    if (entry.getValue()==null||entry.getValue().equals("")){continue;}
                    params.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (files!=null&&files.size()>0){
            for (Map.Entry<String,String> entry : files.entrySet()) {
                String fileUrl = entry.getValue();
                if (CommonUtil.isNullOrEmpty(fileUrl)==false&&new File(fileUrl).exists()){
                    params.setMultipart(true);
                    //去除正则表达式.*后缀
                    params.addBodyParameter(entry.getKey().replaceAll("[.][^.]+$",""), new File(fileUrl));
                    MyLogger.d(TAG+"->post",entry.getKey()+"->"+fileUrl);
                }
            }
        }
        AppContext.http.post(params,listener);
    }
}
