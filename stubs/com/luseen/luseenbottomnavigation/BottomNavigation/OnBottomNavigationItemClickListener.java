// Stand-in for the com.luseen.luseenbottomnavigation library (stubs/): told which tab was selected.
package com.luseen.luseenbottomnavigation.BottomNavigation;

public interface OnBottomNavigationItemClickListener {
    void onNavigationItemClick(int index);
}
