/*
 * Serializable record for one folder: id, sort order, name, path, hidden and selected flags, an
 * item count and a list of child folders. The flags can be set from ints, with 0 meaning false.
 */
package com.velneria.offlinePics.mjrdWajae.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {
    /**
     * Defaults for the no-arg constructor: id -1, order and count 0, empty name and path, both
     * flags false, and an empty child list.
     */
    int id = -1;
    int order = 0;
    String name = "";
    String path = "";
    boolean hidden = false;
    boolean selected = false;
    int count = 0;
    ArrayList<Folder> subFolders = new ArrayList<>();
    public Folder() {

    }
    /**
     * hidden arrives as an int: 0 maps to false and every other value, negatives included, maps to
     * true. selected and count keep their defaults.
     */
    public Folder(int id, int order, String name, String path, int hidden) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.path = path;
        if(hidden == 0){
            this.hidden = false;
        }else{
            this.hidden = true;
        }
    }

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Same int rule as hidden: only 0 gives false.
     */
    public void setSelectedFromInt(int selected) {
        if(selected == 0){
            this.selected = false;
        }else {
            this.selected = true;
        }
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up here.
     */
    public void setSubFolders(ArrayList<Folder> subFolders) {
        this.subFolders = subFolders;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }


    public void setHiddenFromInt(int hidden) {
        if(hidden == 0){
            this.hidden = false;
        }else{
            this.hidden = true;
        }
    }
    public boolean isHidden() {
        return hidden;
    }
}
