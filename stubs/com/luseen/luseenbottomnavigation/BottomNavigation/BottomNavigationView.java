// Stand-in for the com.luseen.luseenbottomnavigation library (stubs/): a horizontal bar of tabs, each an icon
// over its title; a tap on a tab or selectTab selects it and tells the listener.
package com.luseen.luseenbottomnavigation.BottomNavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class BottomNavigationView extends LinearLayout {
    private final ArrayList<BottomNavigationItem> items = new ArrayList<>();
    private OnBottomNavigationItemClickListener listener;
    private boolean withText, coloredBackground;
    private int activeColor = Color.BLACK, selected;
    private float activeSize = 14, inactiveSize = 12;
    private Typeface font;

    public BottomNavigationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomNavigationItem item) {
        int index = items.size();
        items.add(item);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getImageResource());
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        tab.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setGravity(Gravity.CENTER);
        tab.addView(title);
        tab.setOnClickListener(v -> selectTab(index));
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        update();
    }

    private void update() {
        for (int i = 0; i < items.size(); i++) {
            TextView title = (TextView) ((ViewGroup) getChildAt(i)).getChildAt(1);
            title.setVisibility(withText ? VISIBLE : GONE);
            title.setTypeface(font);
            title.setTextSize(i == selected ? activeSize : inactiveSize);
            // The active colour is for a bar without coloured background, as its setter's name says.
            title.setTextColor(i != selected ? Color.GRAY : coloredBackground ? Color.BLACK : activeColor);
        }
        if (coloredBackground && selected < items.size())
            setBackgroundColor(items.get(selected).getColor());
    }

    public void selectTab(int index) {
        selected = index;
        update();
        listener.onNavigationItemClick(index);
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        this.listener = listener;
    }

    public void isWithText(boolean withText) {
        this.withText = withText;
        update();
    }

    /** The bar takes the selected tab's colour as its background. */
    public void isColoredBackground(boolean colored) {
        coloredBackground = colored;
        update();
    }

    public void setItemActiveColorWithoutColoredBackground(int color) {
        activeColor = color;
        update();
    }

    public void setTextActiveSize(float size) {
        activeSize = size;
        update();
    }

    public void setTextInactiveSize(float size) {
        inactiveSize = size;
        update();
    }

    public float getTextActiveSize() {
        return activeSize;
    }

    public float getTextInactiveSize() {
        return inactiveSize;
    }

    public void setFont(Typeface font) {
        this.font = font;
        update();
    }

    public void disableShadow() {
        setElevation(0);
    }

    // The bar is built once and never recreated, and no pager is used.
    public void willNotRecreate(boolean notRecreate) {
    }

    /**
     * This body is empty, so the pager and the bar stay unlinked in this stub; the library's
     * method connects them so that switching one switches the other.
     */
    public void setUpWithViewPager(ViewPager viewPager, int[] icons, int[] colors) {
    }

    public void disableViewPagerSlide() {
    }
}
