/*
 * Caches learning-class categories in the local EXPLearningClass table and refreshes them from the
 * server. getAll reads the cached rows sorted by sequence, ascending. loadFromServer posts a
 * request, replaces the whole table with the parsed list, then hands that same list to the
 * listener. Data read with getAll before a load finishes is the older cache.
 */
package com.elretec.zhdj.table;

import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.util.CUrl;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表
 */
@Table(name = "EXPLearningClass")
public class EXPLearningClass extends EntityBase {
    @Column(name = "sequence")
    public int sequence;
    @Column(name = "className")
    public String className;

    public String getClassName() {
        return className;
    }

    public static List<EXPLearningClass> getAll() {
        List<EXPLearningClass> result = new ArrayList<EXPLearningClass>();
        try {
            // On DbException the empty list created above is returned. Otherwise findAll's result
            // is returned as it comes.
            result = CAppContext.getInstance().getDb().selector(EXPLearningClass.class).orderBy("sequence asc").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //从server端加载列表
    public static void loadFromServer(final OnloadCompleteListener listener) {
        HttpUtil.post(null, CUrl.getLearningClassV1, new BaseParser<EXPLearningClass>() {

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                // Errors go to BaseParser's default handling only; the listener is not called, so
                // callers waiting on complete get nothing.
                super.pareserError(coreDomain, s);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningClass> list) {
                try {
                    // Clearing before saving drops classes the server no longer returns. A
                    // DbException here is only printed, and the listener still receives the list.
                    CAppContext.getInstance().getDb().delete(EXPLearningClass.class);
                    CAppContext.getInstance().getDb().saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // The listener is optional; passing null just refreshes the cache.
                if (listener != null) {
                    listener.complete(list);
                }
            }
        });
    }

    public static interface OnloadCompleteListener {
        void complete(List<EXPLearningClass> learnClasss);
    }

}
