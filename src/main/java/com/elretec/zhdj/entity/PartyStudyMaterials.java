/*
 * Bundles article and link lists behind getters and setters.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PartyStudyMaterials {
    private List<ArticleCollectJson> articles;
    private List<UrlBean> urlsJson;

    /**
     * Returns the held list itself, so changes the caller makes show up here.
     */
    public List<ArticleCollectJson> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleCollectJson> articles) {
        this.articles = articles;
    }

    public List<UrlBean> getUrlsJson() {
        return urlsJson;
    }

    public void setUrlsJson(List<UrlBean> urlsJson) {
        this.urlsJson = urlsJson;
    }

    /**
     * Both lists start empty; the setters can later replace them with any list, null included.
     */
    public PartyStudyMaterials() {
        articles = new ArrayList<>();
        urlsJson = new ArrayList<>();
    }
}
