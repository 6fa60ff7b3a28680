// Stand-in for the event runtime's wrapper base (stubs/): holds the wrapped native object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;

    public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object o) {
        @SuppressWarnings("unchecked")
        AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) wrapper;
        w.setObject(o);
        return wrapper;
    }

    /**
     * Gives null when nothing is wrapped; the B4A runtime's wrapper throws instead.
     */
    public T getObject() {
        return object;
    }

    public T getObjectOrNull() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
