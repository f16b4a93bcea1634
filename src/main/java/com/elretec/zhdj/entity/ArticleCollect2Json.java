/*
 * Collected-article record whose equality depends only on the inherited id, while its hash code
 * comes from title.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class ArticleCollect2Json extends IdEntity {

    public String type="0";
    public String title;
    public Date pubTime ;//发布时间
    public String url;
    public String classId;
    public String articleId;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArticleCollect2Json)) {
            return false;
        }

        ArticleCollect2Json other = (ArticleCollect2Json) obj;

        // The id on this object must be non-null, or this throws NullPointerException.
        if (!(id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The title must be set before the object is hashed, since a null title throws here.
        return title.hashCode();
    }

}
