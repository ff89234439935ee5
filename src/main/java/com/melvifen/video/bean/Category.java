/*
 * Selectable category entry. The constructor sets the name and the selection flag, and sets code
 * to an empty string rather than leaving it null.
 */
package com.melvifen.video.bean;

public class Category {
    public String id;
    public String name;
    public String code;
    public String type;
    public String parentid;
    public boolean isSelected = false;

    public Category(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
        this.code = "";
    }
}
