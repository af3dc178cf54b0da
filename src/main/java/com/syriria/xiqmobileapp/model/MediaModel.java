/*
 * Describes one media entry by a title, an int photo value, a Uri and an ItemType; every field
 * except the type has a setter.
 */
package com.syriria.xiqmobileapp.model;

import android.net.Uri;

public class MediaModel {
    public String title;
    public int photo;
    public Uri uri;

    public ItemType getItemType() {
        return itemType;
    }

    public ItemType itemType;

    /**
     * NONE is a third value beside IMAGE and VIDEO; itemType can still be null if the constructor
     * receives null.
     */
    public enum ItemType {
        IMAGE,
        VIDEO,
        NONE
    }

    public MediaModel(int photo, String title, Uri uri, ItemType itemType) {
        this.photo = photo;
        this.title = title;
        this.uri = uri;
        this.itemType = itemType;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
