package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class StackedPanelLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		// The top panel is placed and sized first, because the rows below read its top and height.
		views.get("adpanel").vw.setTop((int) (scale * 2.0));
		views.get("adpanel").vw.setHeight((int) (90.0 * scale));

		// Centers appnamelabel across the full width; for example, width 720 and view width 200 give
		// left 260.
		views.get("appnamelabel").vw.setLeft((int) (width / 2d - views.get("appnamelabel").vw.getWidth() / 2d));
		// Centered within convertpanel's width, so the left is relative to that parent, not the
		// screen.
		views.get("openimagebutton").vw
				.setLeft((int) (views.get("convertpanel").vw.getWidth() / 2d - views.get("openimagebutton").vw.getWidth() / 2d));
		// Stack directly below the top panel
		views.get("appnamelabel").vw
				.setTop((int) (views.get("adpanel").vw.getTop() + views.get("adpanel").vw.getHeight() + 5.0 * scale));

		views.get("bottomnav").vw.setLeft(0);
		views.get("bottomnav").vw.setWidth(width);

		// This must run after appnamelabel's top is set, since convertpanel stacks 5 scaled units below
		// it.
		views.get("convertpanel").vw
				.setTop((int) (views.get("appnamelabel").vw.getTop() + views.get("appnamelabel").vw.getHeight() + 5.0 * scale));

		// Square view sized from the top of convertbutton, centered in convertpanel
		views.get("previewimage").vw.setWidth((int) (views.get("convertbutton").vw.getTop() - 2.0 * scale));
		views.get("previewimage").vw.setHeight((int) (views.get("previewimage").vw.getWidth() - 2.0 * scale));
		views.get("previewimage").vw.setLeft((int) (views.get("convertpanel").vw.getWidth() / 2d - views.get("previewimage").vw.getWidth() / 2d));
	}
}
