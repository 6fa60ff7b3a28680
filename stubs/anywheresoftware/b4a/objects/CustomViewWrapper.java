// Stand-in for the event runtime's custom-view helper (stubs/): a custom view takes its designer base
// panel's place.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

public class CustomViewWrapper {
    /** The view goes into the base panel's parent at the base's index with the base's bounds. */
    public static void replaceBaseWithView(PanelWrapper base, View view) {
        ViewGroup b = base.getObject();
        ViewGroup parent = (ViewGroup) b.getParent();
        int index = parent.indexOfChild(b);
        parent.removeViewAt(index);
        parent.addView(view, index, b.getLayoutParams());
    }
}
