/*
 * Holds a member level's numeric id and name. Product compares levels by id alone.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A member level.
 */
public class Level {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
