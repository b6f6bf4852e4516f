/*
 * Immutable pairing of a name with an integer count, both set once in the constructor, and
 * Serializable.
 */
package com.velneria.offlinePics.mjrdWajae.model;

import java.io.Serializable;

public class NamedCount implements Serializable {
    private String name;
    private int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
