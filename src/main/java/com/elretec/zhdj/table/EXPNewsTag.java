/*
 * Fetches recommended news tags from the server and passes the parsed list straight to a callback.
 * Nothing is written to the local database.
 */
package com.elretec.zhdj.table;

import com.elretec.zhdj.entity.IdEntity;
import com.elretec.zhdj.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.List;

/**
 * [推荐新闻Tag标签]
 */
public class EXPNewsTag extends IdEntity {
    public String tag_name;

    //从server端加载列表
    public static void loadFromServer(final OnloadCompleteListener listener) {
        HttpUtil.post(null, CUrl.getIndexRecommendNewsTag, new BaseParser<EXPNewsTag>() {

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                // On error only BaseParser's default runs and the listener is never called.
                super.pareserError(coreDomain, s);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPNewsTag> list) {

                // A null listener is allowed, in which case the result is dropped.
                if (listener != null) {
                    listener.complete(list);
                }
            }
        });
    }

    public static interface OnloadCompleteListener {
        void complete(List<EXPNewsTag> learnClasss);
    }

}
