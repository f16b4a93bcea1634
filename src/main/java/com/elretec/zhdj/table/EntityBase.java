/*
 * Base for xUtils table classes: id is the primary-key column, held as text, and name is an
 * ordinary column that subclasses inherit.
 */
package com.elretec.zhdj.table;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 表的基类：id 和名称
 */
public class EntityBase implements Serializable {

    @Column(name = "id", isId = true)
    public String id;

    @Column(name = "name")
    public String name;

    public EntityBase() {
    }

    /**
     * 选择列表用：id 与 value 相同(如月份 1..12)，只保存 id 和名称
     */
    public EntityBase(int id, int value, String name) {
        // The int becomes its decimal text, e.g. month 3 gives id "3".
        this.id = "" + id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
