package com.valmeren.antistress.models;

/**
 * Name and icon of one entry of the home grid. Nothing changes after construction.
 */
public class HomeItem {
    private String name;
    private int type;
    private int icon;

    public HomeItem(String name, int type, int icon) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
