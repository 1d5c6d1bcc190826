/*
 * Carries one shared link as four plain strings with a getter and setter each; nothing is checked
 * or defaulted, so any field not set stays null.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A link to share: title, description, url and a thumbnail image url.
 */
public class TMLinkShare {

    private String title;
    private String description;
    private String url;
    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
