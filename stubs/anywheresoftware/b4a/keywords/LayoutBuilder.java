// Stand-in for the event runtime's layout loader (stubs/): builds the views of a plain-text layout file,
// binds them to the module's fields and runs the layout's designer script.
//
// Layout file: src/main/assets/<name>.bal, UTF-8 text. Blank lines and lines starting with # are skipped.
//   script <Name>       the designer script: class <app package>.designerscripts.<Name>, run after the views
//   <name> <Type> <parent> <left> <top> <width> <height> [key=value ...]
// One line per view, a panel before its children. parent is - for the container the layout is loaded into,
// else the name of a Panel above. Bounds are in dip, drawn for a 320 x 480 dip screen. Type is Panel, Label,
// Button, ImageView, RadioButton or custom:<fully.qualified.Class> (a Common.DesignerCustomView).
// Values may use %XX escapes (%20 for a space). Keys: text, tag, textColor and color (#RRGGBB or #AARRGGBB;
// color is the solid background), textSize (sp), typeface (bold or FontAwesome), gravity (Gravity names
// joined by |), visible=false, checked=true, event (the event name; default: the view name). A custom view
// also gets the typed designer properties int:Name=5 (or a #colour), float:Name=2.5, string:Name=text and
// bool:Name=true.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales bounds and text sizes by 1 + rate * ((screen width + height in dip) / (320 + 480) - 1). */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double f = 1 + scaleRate * ((dm.widthPixels + dm.heightPixels) / dm.density / (320 + 480) - 1);
        for (ViewWrapperAndAnchor a : views.values()) {
            ViewWrapper<?> v = a.vw;
            v.SetLayout((int) (v.getLeft() * f), (int) (v.getTop() * f), (int) (v.getWidth() * f),
                    (int) (v.getHeight() * f));
            if (v.getObject() instanceof TextView) {
                TextView tv = (TextView) v.getObject();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * f));
            }
        }
    }

    /** Loads the layout file into the container (see the format above). */
    public static void loadLayout(String name, BA ba, ViewGroup container) {
        try {
            load(name, ba, container);
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    private static void load(String name, BA ba, ViewGroup container) throws Exception {
        float d = ba.context.getResources().getDisplayMetrics().density;
        Method innerInitialize = ViewWrapper.class.getDeclaredMethod("innerInitialize", BA.class, String.class,
                boolean.class);
        innerInitialize.setAccessible(true);
        Object holder = ba.activity;
        String script = null;
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        HashMap<String, View> byName = new HashMap<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(ba.context.getAssets().open(name + ".bal"),
                StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty() || t[0].startsWith("#"))
                continue;
            if (t[0].equals("script")) {
                script = t[1];
                continue;
            }
            HashMap<String, String> p = new HashMap<>();
            for (int i = 7; i < t.length; i++)
                p.put(t[i].substring(0, t[i].indexOf('=')), Uri.decode(t[i].substring(t[i].indexOf('=') + 1)));
            ViewGroup parent = t[2].equals("-") ? container : (ViewGroup) byName.get(t[2]);
            BALayout.LayoutParams lp = new BALayout.LayoutParams(px(t[3], d), px(t[4], d), px(t[5], d), px(t[6], d));
            String ev = p.containsKey("event") ? p.get("event") : t[0];
            Field field = field(holder, t[0]);
            Object w = field == null ? null : field.get(holder);
            View v;
            ViewWrapperAndAnchor a = new ViewWrapperAndAnchor();
            if (t[1].startsWith("custom:")) {
                PanelWrapper base = new PanelWrapper();
                base.setObject(new BALayout(ba.context));
                parent.addView(base.getObject(), lp);
                apply(base.getObject(), p);
                LabelWrapper label = new LabelWrapper();
                label.setObject(new TextView(ba.context));
                apply(label.getObject(), p);
                Map props = new Map();
                props.Initialize();
                for (String k : p.keySet())
                    if (k.contains(":"))
                        props.Put(k.substring(k.indexOf(':') + 1), typed(k, p.get(k)));
                if (w == null)
                    w = Class.forName(t[1].substring(7)).getDeclaredConstructor().newInstance();
                Common.DesignerCustomView cv = (Common.DesignerCustomView) w;
                // The callback is null here; the B4A loader passes the module that loads the
                // layout.
                cv._initialize(ba, null, ev);
                int index = parent.indexOfChild(base.getObject());
                cv.DesignerCreateView(base, label, props);
                // A custom view that replaced its base stands at the base's index now.
                v = base.getObject().getParent() == parent ? base.getObject() : parent.getChildAt(index);
                a.vw = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), v);
            } else {
                v = create(t[1], ba.context);
                apply(v, p);
                parent.addView(v, lp);
                if (w == null && field != null)
                    w = field.getType().getDeclaredConstructor().newInstance();
                if (w == null)
                    w = new ConcreteViewWrapper();
                AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) w, v);
                innerInitialize.invoke(w, ba, ev, true);
                a.vw = (ViewWrapper<?>) w;
            }
            if (field != null)
                field.set(holder, w);
            byName.put(t[0], v);
            views.put(t[0].toLowerCase(BA.cul), a);
        }
        r.close();
        ConcreteViewWrapper c = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                container);
        Class.forName(BA.packageName + ".designerscripts." + script)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, c.getWidth(), c.getHeight(), d);
    }

    private static int px(String dip, float density) {
        return Math.round(Float.parseFloat(dip) * density);
    }

    /** The holder's field named name or _name, ignoring case; null when there is none. */
    private static Field field(Object holder, String name) {
        if (holder == null)
            return null;
        for (Field f : holder.getClass().getDeclaredFields()) {
            if (f.getName().equalsIgnoreCase(name) || f.getName().equalsIgnoreCase("_" + name)) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static View create(String type, Context context) {
        switch (type) {
            case "Panel":
                return new BALayout(context);
            case "Label":
                return new TextView(context);
            case "Button":
                return new Button(context);
            case "RadioButton":
                return new RadioButton(context);
            default:
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                return iv;
        }
    }

    private static void apply(View v, HashMap<String, String> p) throws ReflectiveOperationException {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (p.containsKey("text"))
                tv.setText(p.get("text"));
            if (p.containsKey("textColor"))
                tv.setTextColor(Color.parseColor(p.get("textColor")));
            if (p.containsKey("textSize"))
                tv.setTextSize(Float.parseFloat(p.get("textSize")));
            if (p.containsKey("typeface"))
                tv.setTypeface(p.get("typeface").equals("bold") ? Typeface.DEFAULT_BOLD
                        : TypefaceWrapper.getFONTAWESOME());
            if (p.containsKey("gravity")) {
                int g = 0;
                for (String s : p.get("gravity").split("\\|"))
                    g |= android.view.Gravity.class.getField(s).getInt(null);
                tv.setGravity(g);
            }
        }
        if (v instanceof CompoundButton)
            ((CompoundButton) v).setChecked("true".equals(p.get("checked")));
        if (p.containsKey("color"))
            v.setBackground(new ColorDrawable(Color.parseColor(p.get("color"))));
        if ("false".equals(p.get("visible")))
            v.setVisibility(View.GONE);
        v.setTag(p.containsKey("tag") ? p.get("tag") : "");
    }

    private static Object typed(String key, String value) {
        if (key.startsWith("int:"))
            return value.startsWith("#") ? Color.parseColor(value) : Integer.parseInt(value);
        if (key.startsWith("float:"))
            return Float.parseFloat(value);
        if (key.startsWith("bool:"))
            return Boolean.parseBoolean(value);
        return value;
    }
}
