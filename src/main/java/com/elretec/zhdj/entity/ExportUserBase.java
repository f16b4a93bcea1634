/*
 * Extends UserBaseJson with id, trueName and photoUrl fields.
 */
package com.elretec.zhdj.entity;

public class ExportUserBase extends UserBaseJson {
    /**
     * 主键Id
     */
    public String id;
    public String trueName;
    public String photoUrl;
}
