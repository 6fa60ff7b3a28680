// Stand-in for the event runtime's core object (stubs/): one BA per module (process, activity, service or
// class instance). It finds a module's subs by name, raises events, resumes waiting resumable subs and
// delivers delayed calls.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static String packageName;
    public static float density = 1f;
    public static final Locale cul = Locale.US;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public final Object eventsTarget;
    public Service service;
    public HashMap<String, Method> htSubs;

    // Process-wide state; a new Application object means a new process, which starts it afresh.
    private static final List<Waiter> waiters = new ArrayList<>();
    private static final List<Object[]> pendingCalls = new ArrayList<>();
    private static final HashMap<Integer, IOnActivityResult> resultCallbacks = new HashMap<>();
    private static int nextRequestCode = 1;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean paused = true;
        Exception lastException;
    }

    /** Process, activity or service BA. */
    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.processBA = processBA;
        this.eventsTarget = null;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.htSubs = processBA == null ? new HashMap<>() : processBA.htSubs;
        if (context instanceof Service)
            service = (Service) context;
        Context app = context.getApplicationContext();
        if (app != applicationContext) {
            applicationContext = app;
            waiters.clear();
            pendingCalls.clear();
            resultCallbacks.clear();
        }
        packageName = app.getPackageName();
        density = app.getResources().getDisplayMetrics().density;
        anywheresoftware.b4a.keywords.Common.Density = density;
    }

    /** BA of a class instance: its subs are the instance's methods. */
    public BA(BA parentBA, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parentBA.context;
        this.activity = parentBA.activity;
        this.vg = parentBA.vg;
        this.processBA = parentBA.processBA == null ? parentBA : parentBA.processBA;
        this.sharedProcessBA = parentBA.sharedProcessBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs == null ? new HashMap<>() : htSubs;
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    private Object moduleKey() {
        return eventsTarget != null ? eventsTarget : htSubs;
    }

    /** The activity that shows this module now (for dialogs and starting activities), or null. */
    public Activity currentActivity() {
        if (activity != null)
            return activity;
        BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
        return a == null ? null : a.activity;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String ev = event.toLowerCase(cul);
        Object[] args = params == null ? new Object[0] : params;
        try {
            Waiter w = takeWaiter(ev, sender, moduleKey());
            if (w != null) {
                w.sub.resume(w.ba, args);
                return null;
            }
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(ev, sender, args);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs.get(ev);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + ev + " was not found.");
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, coerce(args, m.getParameterTypes()));
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (Exception e) {
            throw unchecked(e);
        }
    }

    static RuntimeException unchecked(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    // Numbers raised as events are handed to the sub as the sub's own number types.
    private static Object[] coerce(Object[] args, Class<?>[] types) {
        for (int i = 0; i < args.length && i < types.length; i++) {
            if (args[i] instanceof Number && types[i].isPrimitive()) {
                Number n = (Number) args[i];
                if (types[i] == int.class) args[i] = n.intValue();
                else if (types[i] == long.class) args[i] = n.longValue();
                else if (types[i] == double.class) args[i] = n.doubleValue();
                else if (types[i] == float.class) args[i] = n.floatValue();
            }
        }
        return args;
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    /** No hooks are registered in this runtime. */
    public boolean runHook(String hookName, Object target, Object[] args) {
        return false;
    }

    public boolean isActivityPaused() {
        return sharedProcessBA.paused;
    }

    public void setActivityPaused(boolean value) {
        sharedProcessBA.paused = value;
        if (!value) {
            for (Iterator<Object[]> it = pendingCalls.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                if (moduleBA(call[0]) == this) {
                    it.remove();
                    handler.post(() -> raiseEvent2(call[3], true, (String) call[1], false, (Object[]) call[2]));
                }
            }
        }
    }

    /** The process BA of a module class (its static field processBA), or null when it has not run yet. */
    public static BA moduleBA(Object component) {
        if (component instanceof B4AClass)
            return ((B4AClass) component).getBA();
        try {
            Field f = ((Class<?>) component).getField("processBA");
            return (BA) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Queues a call until the module runs and is not paused (Common.CallSubDelayed). */
    public static void addPendingCall(Object component, String sub, Object[] args, Object sender) {
        pendingCalls.add(new Object[] {component, sub, args, sender});
    }

    public void startActivityForResult(IOnActivityResult callback, Intent intent) {
        int code = nextRequestCode++;
        resultCallbacks.put(code, callback);
        currentActivity().startActivityForResult(intent, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IOnActivityResult callback = resultCallbacks.remove(requestCode);
        if (callback != null)
            callback.ResultArrived(resultCode, data);
    }

    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent intent);
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
        Log("Exception: " + e);
    }

    public Exception getLastException() {
        return sharedProcessBA.lastException;
    }

    /**
     * Logs under the tag "app"; the B4A runtime logs under "B4A".
     */
    public static void Log(String message) {
        Log.i("app", message);
    }

    public static void LogInfo(String message) {
        Log.i("app", message);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    // ---------------------------------------------------------------- resumable subs
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    private static final class Waiter {
        final String event;
        final Object module;
        final ResumableSub sub;
        final BA ba;
        final Object sender;

        Waiter(String event, Object module, ResumableSub sub, BA ba, Object sender) {
            this.event = event;
            this.module = module;
            this.sub = sub;
            this.ba = ba;
            this.sender = sender;
        }
    }

    /** Common.WaitFor: the sub resumes when the module next raises the event (from that sender, if given). */
    public static void addWaiter(String event, BA ba, ResumableSub sub, Object senderFilter) {
        if (senderFilter instanceof AbsObjectWrapper)
            senderFilter = ((AbsObjectWrapper<?>) senderFilter).getObject();
        waiters.add(new Waiter(event.toLowerCase(cul), ba.moduleKey(), sub, ba, senderFilter));
    }

    private static Waiter takeWaiter(String event, Object sender, Object module) {
        for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
            Waiter w = it.next();
            if (w.event.equals(event) && (module == null || w.module == module)
                    && (w.sender == null || w.sender == sender)) {
                it.remove();
                return w;
            }
        }
        return null;
    }

    /** Common.ReturnFromResumableSub: whoever waits for the sub's "complete" gets the value. */
    public static void completeResumableSub(ResumableSub sub, Object value) {
        Waiter w = takeWaiter("complete", sub, null);
        if (w != null) {
            try {
                w.sub.resume(w.ba, new Object[] {value});
            } catch (Exception e) {
                throw unchecked(e);
            }
        }
    }

    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String method, Object sender, Object[] args) throws Exception;
    }

    // ---------------------------------------------------------------- converters
    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return String.valueOf(o).trim().equalsIgnoreCase("true");
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        return Long.parseLong(String.valueOf(o).trim());
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return new DecimalFormat("0.##########", java.text.DecimalFormatSymbols.getInstance(cul)).format(value);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
                    : String.valueOf(test).equals(String.valueOf(values[i])))
                return i;
        }
        return -1;
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }

    // ---------------------------------------------------------------- annotations the libraries carry
    @Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface Hide { }
    @Retention(RetentionPolicy.RUNTIME) public @interface ActivityObject { }
    @Retention(RetentionPolicy.RUNTIME) public @interface RaisesSynchronousEvents { }
}
