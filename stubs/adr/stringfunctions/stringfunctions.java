// Stand-in for the adr.stringfunctions library (stubs/): _vv3 hands its text back unchanged.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
    public String _initialize(BA ba) {
        return "";
    }

    public String _vv3(String s) {
        return s;
    }
}
