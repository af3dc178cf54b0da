/*
 * Copies a Folder's id, names, type and child folders into a location object whose toString
 * returns the name.
 */
package com.syriria.xiqmobileapp.model;

public class Location {
    public Long id;
    public String name;
    public String uniqueName;
    public String folderType;
    public Folder[] folders;

    public Location(Folder mFolder) {
        this.id = mFolder.id;
        this.name = mFolder.name;
        this.folderType = mFolder.folderType;
        this.uniqueName = mFolder.uniqueName;
        // The array reference is shared with the Folder, not copied.
        this.folders = mFolder.folders;
    }

    public Folder[] getFolders() {
        return folders;
    }

    @Override
    public String toString() {
        return name;
    }
}
