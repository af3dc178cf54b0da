/*
 * Pairs a Uri with a MediaModel.ItemType; both are set once in the constructor and read through
 * getters.
 */
package com.syriria.xiqmobileapp.model;

import android.net.Uri;

public class MediaUriModel {
    public Uri uri;

    public MediaModel.ItemType itemType;

    public MediaModel.ItemType getItemType() {
        return itemType;
    }

    public MediaUriModel(Uri uri, MediaModel.ItemType itemType) {
        this.uri = uri;
        this.itemType = itemType;
    }

    public Uri getUri() {
        return uri;
    }

}
