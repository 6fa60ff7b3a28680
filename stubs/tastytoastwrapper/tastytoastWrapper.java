// Stand-in for the tastytoastwrapper library (stubs/): a plain Android Toast.
package tastytoastwrapper;

import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class tastytoastWrapper {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    public void showSuccessToast(String message) {
        Toast.makeText(ba.context, message, Toast.LENGTH_SHORT).show();
    }
}
