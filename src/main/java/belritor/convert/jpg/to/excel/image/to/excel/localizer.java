package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Looks up the app's localized texts by key in the string resources.
 */
public class localizer extends B4AClass.ImplB4AClass {
    /**
     * Must run before _localize, which reaches the context through ba.
     */
    public String _initialize(BA _ba) throws Exception {
        ba = new BA(_ba, this, null, "belritor.convert.jpg.to.excel.image.to.excel.localizer");
        return "";
    }

    // A key without a string resource comes back unchanged.
    public String _localize(String _key) throws Exception {
        // getIdentifier returns 0 when the package has no string resource with this name.
        int id = ba.context.getResources().getIdentifier(_key, "string", BA.packageName);
        return id == 0 ? _key : ba.context.getString(id);
    }
}
