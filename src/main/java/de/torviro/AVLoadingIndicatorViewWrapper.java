/*
 * Wraps an Android ProgressBar for B4A code. _initialize creates the bar in indeterminate mode and
 * registers it under the lower-cased event name. DesignerCreateView, called later with the
 * designer's base panel, puts the bar in that panel's place.
 */
package de.torviro;

import android.widget.ProgressBar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Busy indicator: an indeterminate spinner that takes the designer base panel's place.
 */
@BA.ShortName("AVLoadingIndicatorView")
public class AVLoadingIndicatorViewWrapper extends ViewWrapper<ProgressBar> implements Common.DesignerCustomView {
	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props) {
		// The label and the properties are not used; only the base panel is replaced.
		CustomViewWrapper.replaceBaseWithView(base, getObject());
	}

	@BA.Hide
	@Override
	public void _initialize(BA ba, Object tag, String EventName) {
		ProgressBar view = new ProgressBar(ba.context);
		view.setIndeterminate(true);
		setObject(view);
		innerInitialize(ba, EventName.toLowerCase(BA.cul), true);
	}
}
