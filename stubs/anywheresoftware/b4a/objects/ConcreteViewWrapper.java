// Stand-in for the event runtime's wrapper of any view (stubs/).
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
