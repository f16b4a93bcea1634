/*
 * Stores search-history keywords in the SearchRecord table. save skips empty keys and inserts a
 * row only when no row has that name. getAll returns every row and deleteAll clears the table.
 */
package com.elretec.zhdj.table;

import com.elretec.zhdj.ui.CAppContext;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存储搜索历史记录的类
 */
@Table(name = "SearchRecord")
public class SearchRecord extends EntityBase {
    /**
     * 是否选中
     */
    @Column(name = "check")
    public Boolean check = false;

    /**
     * Never returns null: an exception or a null result both become an empty list.
     */
    public static List<SearchRecord> getAll() {
        List<SearchRecord> result = null;
        try {
            result = CAppContext.getInstance().getDb().selector(SearchRecord.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Returns false if the delete throws DbException, true otherwise.
     */
    public static Boolean deleteAll() {
        try {
            CAppContext.getInstance().getDb().delete(SearchRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void save(String key) {
        // Null or empty keywords are not recorded.
        if (CommonUtil.isNullOrEmpty(key)) {
            return;
        }
        SearchRecord search = null;
        try {
            // If this look-up throws, search stays null and the insert below still runs.
            search = (SearchRecord) CAppContext.getInstance().getDb().selector(SearchRecord.class)
                    .where("name", "=", key)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing keyword is left unchanged, so searching "news" twice keeps one row.
        if (search == null) {
            search = new SearchRecord();
            search.setName(key);
            try {
                CAppContext.getInstance().getDb().save(search);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
