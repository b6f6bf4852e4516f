/*
 * Value holder for one drawer entry. Fields are set once in the constructor and read only through
 * getters, and the count is kept as display text such as "+150".
 */
package com.velneria.offlinePics.mjrdWajae.model;

/**
 * One row of the navigation drawer: a title, an icon and a count badge ("0" hides the badge).
 */
public class NavItem {
    private String title;
    private int imageResId;
    private String count;

    public NavItem(String title, int imageResId, String count) {
        this.title = title;
        this.imageResId = imageResId;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getCount() {
        return count;
    }
}
