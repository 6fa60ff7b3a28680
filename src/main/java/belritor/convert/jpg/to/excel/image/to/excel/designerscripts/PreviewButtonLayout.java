/*
 * Scales all views, then centers the preview image and next button across the layout width.
 */
package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class PreviewButtonLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		// Runs after scaleAll so the scaled width is centered; width 720 and view width 200 give
		// left 260.
		views.get("img_preview").vw
				.setLeft((int) (width * 0.5 - views.get("img_preview").vw.getWidth() / 2));
		views.get("btn_next").vw.setLeft((int) (width * 0.5 - views.get("btn_next").vw.getWidth() / 2));
	}
}
