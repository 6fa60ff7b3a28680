// Stand-in for the event runtime's cross-platform view (stubs/): a view seen through one type, the
// panel factory and the font and bitmap types that go with it.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    public static class XUI {
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            PanelWrapper p = new PanelWrapper();
            p.Initialize(ba, eventName);
            return (B4XViewWrapper) ConvertToWrapper(new B4XViewWrapper(), p.getObject());
        }

        public static B4XFont CreateFont(Typeface typeface, float size) {
            return new B4XFont(typeface, size);
        }
    }

    /** A typeface and a text size in sp. */
    public static class B4XFont {
        public final Typeface typeface;
        public final float size;

        public B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    private ViewWrapper<View> view() {
        return (ConcreteViewWrapper) ConvertToWrapper(new ConcreteViewWrapper(), getObject());
    }

    private PanelWrapper panel() {
        return (PanelWrapper) ConvertToWrapper(new PanelWrapper(), getObject());
    }

    public Object getTag() {
        return view().getTag();
    }

    public void setTag(Object tag) {
        view().setTag(tag);
    }

    public int getTop() {
        return view().getTop();
    }

    public void setTop(int top) {
        view().setTop(top);
    }

    public int getWidth() {
        return view().getWidth();
    }

    public void setWidth(int width) {
        view().setWidth(width);
    }

    public int getHeight() {
        return view().getHeight();
    }

    public void setHeight(int height) {
        view().setHeight(height);
    }

    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        view().SetLayoutAnimated(duration, left, top, width, height);
    }

    public void LoadLayout(String layoutName, BA ba) {
        panel().LoadLayout(layoutName, ba);
    }

}
