/*
 * Callbacks for one parsed response: success with either a list or a single object, or an error
 * reported by the server, the network or the system.
 */
package core.parser;

import core.po.CoreDomain;

import java.util.List;

/**
 * 服务器返回数据的解析回调
 */
public interface CoreParser<T> {

    void pareserAll(CoreDomain coreDomain, List<T> list);

    void pareserAll(CoreDomain coreDomain, T object);

    void pareserError(CoreDomain coreDomain, String msg);

    void pareserNetWorkError(String msg);

    void pareserSystemError(String msg);
}
