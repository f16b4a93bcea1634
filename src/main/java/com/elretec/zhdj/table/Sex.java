/*
 * Fixed list of sex options: ids "0", "1" and "2" for 男, 女 and 保密, in that order.
 */
package com.elretec.zhdj.table;

import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别
 */
@Table(name = "Sex")
public class Sex extends EntityBase {
    public Sex() {
    }

    public Sex(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static List<Sex> getAll() {
        List<Sex> result = new ArrayList<>();
        result.add(new Sex("0", "男"));
        result.add(new Sex("1", "女"));
        result.add(new Sex("2", "保密"));
        return result;
    }
}
