/*
 * Scales every view with a 0.3 scale rate and repositions none; the rate is set first so scaleAll
 * uses it.
 */
package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class ScaleOnlyLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
	}

}
