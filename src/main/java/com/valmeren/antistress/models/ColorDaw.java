/*
 * Holds a color string with a selected flag; after construction only the flag can change, through
 * setSelect.
 */
package com.valmeren.antistress.models;

public class ColorDaw {
    private String color;
    private boolean select;

    public ColorDaw(String color, boolean select) {
        this.color = color;
        this.select = select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelect() {
        return select;
    }
}
