/*
 * Holds what a menu row shows, set once through a constructor and read back through getters.
 */
package com.fenletia.radiosdechile.models;

/**
 * A menu row; an IMenu with only an id is a divider.
 */
public class IMenu {
    private int id;
    private int icon;
    private int iconColor;
    private String title;
    private int count;

    /**
     * Leaves icon and iconColor at 0 and title null.
     */
    public IMenu(int id) {
        this.id = id;
    }

    public IMenu(int id, int icon, int iconColor, String title, int count) {
        this.id = id;
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getTitle() {
        return title;
    }
}
