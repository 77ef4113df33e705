/*
 * Plain data holder that pairs a category's numeric id with its display name, each with a getter
 * and setter.
 */
package com.dranobex.econnectapp.Model;

/**
 * A category of the resource center.
 */
public class ResourceModel {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
