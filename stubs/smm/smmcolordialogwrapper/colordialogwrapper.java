// Stand-in for the smm.smmcolordialogwrapper library (stubs/): an AlertDialog whose buttons raise
// <event>_click(buttonText).
package smm.smmcolordialogwrapper;

import android.app.AlertDialog;

import anywheresoftware.b4a.BA;

public class colordialogwrapper {
    private BA ba;
    private String eventName;
    private String title, text;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentText(String text) {
        this.text = text;
    }

    // Shown without animation.
    public void setAnimationEnable(boolean enable) {
    }

    /** An empty text means no such button. */
    public void Show(String positive, String negative) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.currentActivity()).setTitle(title).setMessage(text);
        if (!positive.isEmpty())
            b.setPositiveButton(positive, (d, w) -> ba.raiseEvent(this, eventName + "_click", positive));
        if (!negative.isEmpty())
            b.setNegativeButton(negative, (d, w) -> ba.raiseEvent(this, eventName + "_click", negative));
        b.show();
    }
}
