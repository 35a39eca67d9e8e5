package com.ixdelin.mobile.module.cms.models;

import java.util.List;

/**
 * An article of the content module; type 2 is a picture post, 3 a video, anything else plain text.
 */
public class Cms {
    private String id;
    private String title;
    /**
     * ArticleListAdapter chooses the detail screen by this value: 2 picture, 3 video, otherwise
     * plain.
     */
    private int type;
    private List<String> images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<String> getImages() {
        return images;
    }
}
