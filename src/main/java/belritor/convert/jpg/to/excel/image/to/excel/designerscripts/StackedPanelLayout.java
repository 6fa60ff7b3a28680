package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class StackedPanelLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		// The top panel is placed and sized first, because the rows below read its top and height.
		views.get("czfspy52").vw.setTop((int) (scale * 2.0));
		views.get("czfspy52").vw.setHeight((int) (90.0 * scale));

		// Centers rbjrke761 across the full width; for example, width 720 and view width 200 give
		// left 260.
		views.get("rbjrke761").vw.setLeft((int) (width * 1d / 2d - views.get("rbjrke761").vw.getWidth() / 2d));
		// Centered within pshier918's width, so the left is relative to that parent, not the
		// screen.
		views.get("dtuljo825").vw
				.setLeft((int) (views.get("pshier918").vw.getWidth() / 2d - views.get("dtuljo825").vw.getWidth() / 2d));
		// Stack directly below the top panel
		views.get("rbjrke761").vw
				.setTop((int) (views.get("czfspy52").vw.getTop() + views.get("czfspy52").vw.getHeight() + 5.0 * scale));

		views.get("xcnqnx308").vw.setLeft(0);
		views.get("xcnqnx308").vw.setWidth((int) (width * 1.0 - 0.0));

		// This must run after rbjrke761's top is set, since pshier918 stacks 5 scaled units below
		// it.
		views.get("pshier918").vw
				.setTop((int) (views.get("rbjrke761").vw.getTop() + views.get("rbjrke761").vw.getHeight() + 5.0 * scale));

		// Square view sized from the top of kwxgsq217, centered in pshier918
		views.get("wubfpt307").vw.setWidth((int) (views.get("kwxgsq217").vw.getTop() - 2.0 * scale));
		views.get("wubfpt307").vw.setHeight((int) (views.get("wubfpt307").vw.getWidth() - 2.0 * scale));
		views.get("wubfpt307").vw.setLeft((int) (views.get("pshier918").vw.getWidth() / 2d - views.get("wubfpt307").vw.getWidth() / 2d));
	}
}
