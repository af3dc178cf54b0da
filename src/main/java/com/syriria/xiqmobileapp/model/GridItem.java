/*
 * Pairs a name with an int image value; both fields are final, so an instance never changes after
 * construction.
 */
package com.syriria.xiqmobileapp.model;

public class GridItem {
    public final String deplListName;
    public final int deplListImage;

    public GridItem(String deplListName, int deplListImage) {
        this.deplListImage = deplListImage;
        this.deplListName = deplListName;
    }

    public int getDeplImage() {
        return deplListImage;
    }

    public String getDeplName() {
        return deplListName;
    }
}
