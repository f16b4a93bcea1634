/*
 * Comment data with a uid that can nest replies of the same type in childs, with childCount stored
 * apart. Both equals and hashCode use only the inherited id, so equal ids mean one entry in sets
 * and maps.
 */
package com.elretec.zhdj.entity;

import java.util.List;

public class ArticleCommentListJson  extends IdEntity {

    public String uid;
    public String toNickName;
    public int childCount;
    public String content;
    public String nickName;
    public int support;
    public int oppose;
    public String photoUrl;
    public List<ArticleCommentListJson> childs;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArticleCommentListJson)) {
            return false;
        }

        ArticleCommentListJson other = (ArticleCommentListJson) obj;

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
