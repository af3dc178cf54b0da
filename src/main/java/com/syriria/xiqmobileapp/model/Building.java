/*
 * Copies a Folder's id, names, type and child folders into a building object whose toString
 * returns the name.
 */
package com.syriria.xiqmobileapp.model;

public class Building {
    public Long id;
    public String name;
    public String uniqueName;
    public String folderType;
    public Folder[] folders;

    public Building(Folder mFolder) {
        this.id = mFolder.id;
        this.name = mFolder.name;
        this.folderType = mFolder.folderType;
        this.uniqueName = mFolder.uniqueName;
        // Shares the Folder's array reference, so changes to its elements show in both objects.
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
