/*
 * Holds one folder's id, names and type, with its child folders in the folders array, so a
 * hierarchy nests through this same class.
 */
package com.syriria.xiqmobileapp.model;

public class Folder {
    public Long id;
    public String name;
    public String uniqueName;
    public String folderType;
    public Folder[] folders;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderType() {
        return folderType;
    }

    public Folder[] getFolders() {
        return folders;
    }
}
