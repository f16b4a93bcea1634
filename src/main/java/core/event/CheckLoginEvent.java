/*
 * Immutable carrier for a login-status code and a message, read through getters once built.
 */
package core.event;

/**
 * 登录状态事件：code 0 已登录，-1 未登录
 */
public class CheckLoginEvent {

    private int code;

    private String message;

    public CheckLoginEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
