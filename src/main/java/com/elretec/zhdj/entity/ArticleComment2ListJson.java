/*
 * Comment data that can nest, since childs holds replies of the same type, while childCount is
 * stored apart from that list. Both equals and hashCode use only the inherited id, so two comments
 * with the same id count as one in sets and maps.
 */
package com.elretec.zhdj.entity;

import java.util.List;

public class ArticleComment2ListJson extends IdEntity {

    public String toNickName;
    public int childCount;
    public String content;
    public String nickName;
    public int support;
    public int oppose;
    public String photoUrl;
    public List<ArticleComment2ListJson> childs;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArticleComment2ListJson)) {
            return false;
        }

        ArticleComment2ListJson other = (ArticleComment2ListJson) obj;

        // A null id on this object throws NullPointerException, while a null id on the other
        // object just gives false.
        if (!(id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

}
