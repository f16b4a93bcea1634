/*
 * Turns a string HTTP response into typed callbacks. xUtils calls onSuccess or onError, and each
 * result is routed to one of the pareser* hooks, which are all empty here for subclasses to
 * override. The entity type comes from the subclass's generic argument at construction, and
 * fastjson uses it to parse the envelope's data field. onSuccess parses the CoreDomain envelope,
 * posts a login-state event for codes 0 and -1, then chooses object, list or string delivery from
 * the data's first character; envelope failures and parse exceptions go to pareserError. onError
 * sends transport failures to pareserNetWorkError or pareserSystemError.
 */
package core.parser;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import core.event.CheckLoginEvent;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser<T> implements Callback.ProgressCallback<String>, CoreParser<T> {
    private static final String TAG = "BaseParser";

    /**
     * JSON数据的类型
     */
    enum JSON_TYPE {
        JSON_TYPE_OBJECT,//json数据object
        JSON_TYPE_ARRAY,//json数据 array
        JSON_TYPE_ERROR,//json数据错误
        JSON_TYPE_STRING,
    }

    /**
     * Class object handed to fastjson; set once in the constructor and read by every parse in
     * onSuccess.
     */
    private Class<T> entityClass;

    public BaseParser() {
        // Reads the first type argument of the direct superclass, so a subclass must extend
        // BaseParser<Concrete> itself, as an anonymous new BaseParser<User>(){} does. A raw
        // subclass gives ClassCastException here, and so does a parameterized argument such as
        // List<User>, which is not a Class.
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Log.d(TAG, entityClass + "");
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(String responseInfo) {
        try {
            CoreDomain coreDomain = JSON.parseObject(responseInfo, CoreDomain.class);
            MyLogger.d("responseInfo", responseInfo);
            // Codes 0 and -1 each post a CheckLoginEvent with the message to EventBus subscribers,
            // whatever result holds; the ""+ prefix turns a null message into the text "null".
            // Other codes post nothing.
            if (coreDomain.getCode() != null&&coreDomain.getCode()==0) {
                Log.d(TAG, "pst 登录事件" );
                EventBus.getDefault().post(new CheckLoginEvent(0,""+coreDomain.getMessage()));
            }
            if (coreDomain.getCode() != null&&coreDomain.getCode()==-1) {
                Log.d(TAG, "pst 未登录事件" );
                EventBus.getDefault().post(new CheckLoginEvent(-1,""+coreDomain.getMessage()));
            }
            // result decides between delivering data and reporting the envelope's message as an
            // error.
            if (coreDomain.getResult()) {

                String input = coreDomain.getData();
                if (!CommonUtil.isNullOrEmpty(input)) {
                    // The kind is chosen from the first character only: {"id":1} parses as one
                    // entity, [{...}] as a list, and anything else, such as ok or text with a
                    // leading space, is passed on unparsed as the string case.
                    switch (getJSONType(input)) {
                        case JSON_TYPE_OBJECT:
                            pareserAll(coreDomain, JSON.parseObject(input, entityClass));
                            MyLogger.d(TAG, CommonUtil.ObjectToString(JSON.parseObject(input, entityClass)));
                            break;
                        case JSON_TYPE_ARRAY:
                            pareserAll(coreDomain, JSON.parseArray(input, entityClass));
                            break;
                        case JSON_TYPE_STRING:
                            // The cast is unchecked, so the raw string reaches pareserAll(T)
                            // whatever T is.
                            pareserAll(coreDomain, (T) input);
                            break;
                        case JSON_TYPE_ERROR:
                            pareserError(coreDomain, "数据格式错误");
                            break;
                        default:
                            pareserError(coreDomain, "数据格式错误");
                            break;
                    }
                } else {
                    // With missing or empty data both hooks run: first the single-object hook,
                    // with "" when T is String and null otherwise, then the list hook with an
                    // empty list.
                    pareserAll(coreDomain, entityClass.isInstance("") ? (T) "" : null);
                    pareserAll(coreDomain, new ArrayList<T>());
                }
            } else {
                pareserError(coreDomain, coreDomain.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing, including malformed JSON, reaches pareserError with a
            // null envelope, so handlers cannot assume a CoreDomain is present.
            pareserError(null,e.getLocalizedMessage());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // HTTP status failures and socket timeouts map to network-error messages; every other
        // throwable maps to the system-error hook.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            pareserNetWorkError("网络异常，请检查后重试");
        } else if (ex instanceof SocketTimeoutException) {
            pareserNetWorkError("网络请求超时，请检查后重试");
        } else { // 其他错误
            pareserSystemError("其他错误");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * 获取josn数据的类型
     */
    private JSON_TYPE getJSONType(String json) {
        // Empty input counts as a string; onSuccess checks for empty data before calling this.
        if (TextUtils.isEmpty(json)) {
            return JSON_TYPE.JSON_TYPE_STRING;
        }
        final char[] strChar = json.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];

        if (firstChar == '{') {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (firstChar == '[') {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } else {
            return JSON_TYPE.JSON_TYPE_STRING;
        }
    }

    @Override
    public void pareserAll(CoreDomain coreDomain, List<T> list) {

    }


    @Override
    public void pareserAll(CoreDomain coreDomain, T object) {

    }

    @Override
    public void pareserError(CoreDomain coreDomain, String msg) {

    }

    @Override
    public void pareserNetWorkError(String msg) {

    }

    @Override
    public void pareserSystemError(String msg) {

    }
}
