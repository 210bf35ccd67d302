/*
 * Pairs an int image value with a selected flag; after construction only the flag can change,
 * through setSelected.
 */
package com.valmeren.antistress.models;

public class TabishType {
    private int image;
    private boolean selected;

    public TabishType(int image, boolean selected) {
        this.image = image;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }
}
