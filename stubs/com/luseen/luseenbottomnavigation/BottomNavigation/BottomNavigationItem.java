// Stand-in for the com.luseen.luseenbottomnavigation library (stubs/): one tab's title, colour and icon.
package com.luseen.luseenbottomnavigation.BottomNavigation;

public class BottomNavigationItem {
    private final String title;
    private final int color;
    private final int imageResource;

    public BottomNavigationItem(String title, int color, int imageResource) {
        this.title = title;
        this.color = color;
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public int getImageResource() {
        return imageResource;
    }
}
