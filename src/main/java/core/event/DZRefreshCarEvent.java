/*
 * Immutable event that holds one int code, set when it is built.
 */
package core.event;

/**
 * 网页通知刷新购物车的事件
 */
public class DZRefreshCarEvent {

    private int code;

    public DZRefreshCarEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
