/*
 * Applies only the uniform scaling pass, a 0.3 scale rate followed by scaleAll, with no per-view
 * positioning afterward.
 */
package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class ScaleOnlyFallbackLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
	}

}
