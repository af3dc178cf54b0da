/*
 * Copies a Folder's id, names, type and child folder array into a floor object that prints as its
 * name.
 */
package com.syriria.xiqmobileapp.model;

public class Floor {

    public Long id;
    public String name;
    public String uniqueName;
    public String folderType;
    public Folder[] folders;

    public Floor(Folder mFolder) {
        this.id = mFolder.id;
        this.name = mFolder.name;
        this.folderType = mFolder.folderType;
        this.uniqueName = mFolder.uniqueName;
        // Shares the Folder's array reference rather than copying it.
        this.folders = mFolder.folders;
    }

    public Long getId() {
        return id;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String toString() {
        return name;
    }

}
