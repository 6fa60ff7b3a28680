// Stand-in for the b4a.example3 list view class (stubs/): a vertical scrolling list of item panels, made from
// a layout as a custom view; a tap on an item raises <event>_itemclick(index, value).
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class customlistview implements Common.DesignerCustomView {
    private BA ba;
    private String eventName;
    private ScrollView sv;
    private LinearLayout items;
    private View base;

    @Override
    public void _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        sv = new ScrollView(ba.context);
        items = new LinearLayout(ba.context);
        items.setOrientation(LinearLayout.VERTICAL);
        sv.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The list fills the base panel, which stays the list's outer view. */
    @Override
    public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props) {
        // The label and the designer props are ignored here, so the list has no divider or pressed
        // colour; the real class reads such settings from props.
        this.base = base.getObject();
        base.getObject().addView(sv, new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void _clear() {
        items.removeAllViews();
    }

    public void _add(B4XViewWrapper panel, Object value) {
        View v = (View) panel.getObject();
        items.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.getHeight()));
        v.setOnClickListener(x -> ba.raiseEvent(this, eventName + "_itemclick", items.indexOfChild(v), value));
    }

    public int _getsize() {
        return items.getChildCount();
    }

    public void _jumptoitem(int index) {
        sv.scrollTo(0, items.getChildAt(index).getTop());
    }

    public B4XViewWrapper _asview() {
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
    }
}
