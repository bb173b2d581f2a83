/*
 * Pairs a title string with an image string in two public, mutable fields.
 */
package com.norroro.pint.entity;

public class Tab3Model {
    public String title;
    public String img;
    public Tab3Model(String title, String img) {
        this.title = title;
        this.img = img;
    }
}
