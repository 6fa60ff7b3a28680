// Stand-in for the smm.smmpromptdialogwrapper library (stubs/): the same dialog as the colour dialog stand-in;
// the dialog type does not change its look.
package smm.smmpromptdialogwrapper;

import smm.smmcolordialogwrapper.colordialogwrapper;

public class promptdialogwrapper extends colordialogwrapper {
    public int getDIALOG_TYPE_INFO() {
        return 0;
    }

    public void setDialogType(int type) {
    }
}
