/*
 * Extends the shared area fields with a default name and a list of CMS articles, both read from
 * the same JSON object.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.List;

/**
 * A home area of articles (styles 3 and 8).
 */
public class ArticleArea extends Area {
    private String defaultName;
    private List<Cms> articles;

    public String getDefaultName() {
        return defaultName;
    }

    public List<Cms> getArticles() {
        return articles;
    }
}
