/*
 * Holds one media entry's id, title and type, plus the URLs of its thumbnail and its full-size
 * original, each read through a getter.
 */
package com.syriria.xiqmobileapp.model;

public class MediaItem {
    public String id;
    public String title;
    public String type;
    public String thumbnailUrl;
    public String originalUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }
}
