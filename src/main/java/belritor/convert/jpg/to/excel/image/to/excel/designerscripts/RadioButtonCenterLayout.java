/*
 * Scales all views, then centers six radio buttons, each within the width of a paired panel, and
 * centers the next button across the layout width.
 */
package belritor.convert.jpg.to.excel.image.to.excel.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class RadioButtonCenterLayout {

	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		// Centers against panel6's width rather than the layout width; for example, panel width
		// 300 and button width 100 give left 100.
		views.get("radiobutton12").vw
				.setLeft((int) (views.get("panel6").vw.getWidth() / 2d - views.get("radiobutton12").vw.getWidth() / 2d));
		views.get("radiobutton1").vw
				.setLeft((int) (views.get("panel1").vw.getWidth() / 2d - views.get("radiobutton1").vw.getWidth() / 2d));
		views.get("radiobutton3").vw
				.setLeft((int) (views.get("panel2").vw.getWidth() / 2d - views.get("radiobutton3").vw.getWidth() / 2d));
		views.get("radiobutton5").vw
				.setLeft((int) (views.get("panel3").vw.getWidth() / 2d - views.get("radiobutton5").vw.getWidth() / 2d));
		views.get("radiobutton7").vw
				.setLeft((int) (views.get("panel4").vw.getWidth() / 2d - views.get("radiobutton7").vw.getWidth() / 2d));
		views.get("radiobutton9").vw
				.setLeft((int) (views.get("panel5").vw.getWidth() / 2d - views.get("radiobutton9").vw.getWidth() / 2d));
		// Centered on the full layout width, unlike the radio buttons above.
		views.get("btn_next").vw.setLeft((int) (0.5d * width - views.get("btn_next").vw.getWidth() / 2));

	}
}
