// Stand-in for the com.rootsoft.rspopupmenu library (stubs/): an Android PopupMenu on an anchor view that
// raises <event>_menuitemclick(itemId) and <event>_dismiss.
package com.rootsoft.rspopupmenu;

import android.view.View;
import android.widget.PopupMenu;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

public class RSPopupMenu extends AbsObjectWrapper<PopupMenu> {
    public void Initialize(BA ba, String eventName, ConcreteViewWrapper anchor) {
        View v = anchor.getObject();
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        String ev = eventName.toLowerCase(BA.cul);
        menu.setOnMenuItemClickListener(item -> Boolean.TRUE.equals(ba.raiseEvent(menu, ev + "_menuitemclick", item.getItemId())));
        menu.setOnDismissListener(m -> ba.raiseEvent(menu, ev + "_dismiss"));
        setObject(menu);
    }

    public void Show() {
        getObject().show();
    }
}
