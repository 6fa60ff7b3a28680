package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationItem;

/**
 * One tab of the bottom navigation; the icon is an application drawable given by name.
 */
@BA.ShortName("BottomNavigationItem")
public class BottomNavigationItemWrapper extends AbsObjectWrapper<BottomNavigationItem> {
	public void Initialize(BA ba, String title, int color, String drawableName) {
		// Looks up the drawable by name among the application's drawables.
		setObject(new BottomNavigationItem(title, color, BottomNavigationViewWrapper.GetApplicationDrawableID(drawableName)));
	}
}
