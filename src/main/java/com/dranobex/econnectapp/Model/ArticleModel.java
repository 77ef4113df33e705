/*
 * Plain data holder for an article. id has a setter but no getter, so of the three fields only
 * title and content can be read back.
 */
package com.dranobex.econnectapp.Model;

/**
 * An article of a resource center category; title and content are rendered HTML.
 */
public class ArticleModel {
    int id;
    String title;
    String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
