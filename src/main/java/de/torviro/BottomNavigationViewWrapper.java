/*
 * Wraps a third-party bottom navigation bar as a B4A view, so it can be created in code or placed
 * in the designer. _initialize builds the native view, hooks its item-click listener and registers
 * the wrapper under the lowercased event name. The tab, colour, text-size and ViewPager members
 * each pass one call straight to the wrapped view. DesignerCreateView swaps the designer's base
 * panel for that view, and a static helper resolves drawable names into resource IDs for tab
 * icons.
 */
package de.torviro;

import android.graphics.Typeface;

import androidx.viewpager.widget.ViewPager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationItem;
import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationView;
import com.luseen.luseenbottomnavigation.BottomNavigation.OnBottomNavigationItemClickListener;

@BA.Author("SampleDev (wrapper)")
@BA.ShortName("BottomNavigation")
@BA.Version(1.1f)
@BA.ActivityObject
public class BottomNavigationViewWrapper extends ViewWrapper<BottomNavigationView> implements
		Common.DesignerCustomView {
	/**
	 * These fields are set in _initialize, but the click listener uses the captured ba parameter
	 * and its own lowercased copy of the name instead.
	 */
	private BA ba;
	private String eventName;

	public void addTab(BottomNavigationItem item) {
		getObject().addTab(item);
	}

	public void isWithText(boolean param) {
		getObject().isWithText(param);
	}

	public void disableShadow(){
		getObject().disableShadow();
	}
	
	public void setItemActiveColorWithoutColoredBackground(int color) {
		getObject().setItemActiveColorWithoutColoredBackground(color);
	}

	public void isColoredBackground(boolean param) {
		getObject().isColoredBackground(param);
	}

	public void setTextActiveSize(float param) {
		getObject().setTextActiveSize(param);
	}

	public void setTextInactiveSize(float param) {
		getObject().setTextInactiveSize(param);
	}
	public void setFont(Typeface param){getObject().setFont(param);}

	public float getTextActiveSize() {
		return getObject().getTextActiveSize();
	}

	public float getTextInactiveSize() {
		return getObject().getTextInactiveSize();
	}

	public void willNotRecreate(boolean b) {
		getObject().willNotRecreate(b);
	}

	public void setUpWithViewPager(ViewPager viewPager, int[] icons,
			int[] colors) {
		getObject().setUpWithViewPager(viewPager, icons, colors);
	}

	public void disableViewPagerSlide() {
		getObject().disableViewPagerSlide();
	}

	public void selectTab(int position){
		getObject().selectTab(position);
	}

	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw,
			Map props) {
		// Designer properties and the label are ignored; all styling has to be applied through the
		// methods above after the view is in the layout.
		CustomViewWrapper.replaceBaseWithView(base, getObject());
	}

	@Override
	public void Initialize(BA ba, String eventName) {
		// Creating the bar from code runs the same path as the designer, with no tag object.
		_initialize(ba, null, eventName);
	}

	@BA.Hide
	@Override
	public void _initialize(BA ba, Object o, String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		// The native view only exists after this line, so every delegating method before it works
		// only once initialization has run.
		BottomNavigationView view = new BottomNavigationView(ba.context);
		final String eventName1 = eventName.toLowerCase(BA.cul);
		setObject(view);
		getObject().setOnBottomNavigationItemClickListener(new OnBottomNavigationItemClickListener() {
			@Override
			public void onNavigationItemClick(int index) {
				// A click raises "<prefix>_onnavigationitemclick" with the tab index only when
				// that sub exists; otherwise it only logs the missing name. The sender is the
				// native view, not this wrapper.
				if (ba.subExists(eventName1 + "_onnavigationitemclick")) {
					BA.Log("lib:Raising.. " + eventName1 + "_onnavigationitemclick()");
					ba.raiseEventFromDifferentThread(view, null, 0, eventName1 + "_onnavigationitemclick", true, new Object[]{index});
				}
				else {
					BA.Log("lib: NOTFOUND '" + eventName1 + "_onnavigationitemclick");
				}
			}
		});

		innerInitialize(ba, eventName1, true);
	}
	
	public static int GetApplicationDrawableID (String resName)
    {
		// getIdentifier returns 0 when no drawable of that name exists in the app package, so
		// callers get 0 rather than an exception for a wrong name such as a mistyped icon name.
		return BA.applicationContext.getResources().
                getIdentifier(resName, "drawable", BA.packageName);
    }
}
