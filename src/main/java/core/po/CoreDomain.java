/*
 * Mutable bean with a getter and a setter for each envelope field. It is Serializable, so it can
 * be put in an Intent or a Bundle.
 */
package core.po;

import java.io.Serializable;

/**
 * 服务器返回数据的外层：{"code":…, "result":true|false, "message":"…", "data":…, "extral":…}
 * data 与 extral 保留原始 JSON 文本，由 BaseParser 按调用方的实体类型解析。
 */
public class CoreDomain implements Serializable {

    /**
     * code is a boxed Long, so it stays null when it is never set, and unboxing it then would
     * throw. result is a primitive and defaults to false.
     */
    private Long code;

    private boolean result;

    private String message;

    private String data;

    private String extral;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtral() {
        return extral;
    }

    public void setExtral(String extral) {
        this.extral = extral;
    }
}
