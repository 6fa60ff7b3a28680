// Stand-in for the anywheresoftware.b4j.object JavaObject library (stubs/): calls constructors and methods by
// name through reflection, and turns interface calls into events.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class JavaObject extends AbsObjectWrapper<Object> {
    private static final ClassLoader loader = JavaObject.class.getClassLoader();

    /** The object is the activity that shows the module now. */
    public void InitializeContext(BA ba) {
        setObject(ba.currentActivity());
    }

    /** The object is the class itself; its static methods can then be run. */
    public void InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className, true, loader));
    }

    public void InitializeNewInstance(String className, Object[] params) throws Exception {
        Object[] args = params == null ? new Object[0] : params;
        for (Constructor<?> c : Class.forName(className, true, loader).getConstructors()) {
            if (matches(c, args)) {
                setObject(c.newInstance(args));
                return;
            }
        }
        throw new NoSuchMethodException(className + " constructor with " + args.length + " arguments");
    }

    public Object RunMethod(String name, Object[] params) throws Exception {
        Object[] args = params == null ? new Object[0] : params;
        Object o = getObject();
        Class<?> cls = o instanceof Class ? (Class<?>) o : o.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && matches(m, args)) {
                m.trySetAccessible();
                return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : o, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.length + " arguments");
    }

    public JavaObject RunMethodJO(String name, Object[] params) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(name, params));
        return jo;
    }

    /** An object of the interface whose calls raise <eventName>_event(methodName, args) and return returnValue. */
    public Object CreateEventFromUI(BA ba, String interfaceName, String eventName, Object returnValue)
            throws ClassNotFoundException {
        String ev = eventName.toLowerCase(BA.cul) + "_event";
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getDeclaringClass() == Object.class)
                    return m.invoke(this, args);
                ba.raiseEventFromUI(proxy, ev, m.getName(), args == null ? new Object[0] : args);
                return returnValue;
            }
        };
        return Proxy.newProxyInstance(loader, new Class<?>[] {interfaceClass(interfaceName)}, h);
    }

    // A nested interface may be written with dots: the last dots are tried as '$' in turn.
    private static Class<?> interfaceClass(String name) throws ClassNotFoundException {
        while (true) {
            try {
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0)
                    throw e;
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    // Same count, each argument assignable (boxed values for primitive parameters, null for objects).
    private static boolean matches(Executable e, Object[] args) {
        Class<?>[] types = e.getParameterTypes();
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
                return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        return java.lang.invoke.MethodType.methodType(p).wrap().returnType();
    }
}
