// Stand-in for the anywheresoftware.b4a.admobwrapper library (stubs/): placeholder ads with no network; a
// banner is a grey label naming its ad unit, an interstitial a full-screen "Ad" dialog.
package anywheresoftware.b4a.admobwrapper;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<View> {
    public static final Object SIZE_SMART_BANNER = "SMART_BANNER";

    public void Initialize2(BA ba, String eventName, String adUnitId, Object size) {
        TextView tv = new TextView(ba.context);
        tv.setText("Ad " + adUnitId);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.LTGRAY);
        setObject(tv);
        innerInitialize(ba, eventName, true);
    }

    /** Nothing to fetch: the ad is there at once. */
    public void LoadAd() {
        ba.raiseEventFromUI(getObject(), eventName + "_receivead");
    }

    public static class InterstitialAdWrapper {
        private BA ba;
        private String eventName;
        private boolean ready;

        public void Initialize(BA ba, String eventName, String adUnitId) {
            this.ba = ba;
            this.eventName = eventName.toLowerCase(BA.cul);
        }

        public void LoadAd() {
            // Ready turns true at once and no ReceiveAd event is raised, unlike the AdMob library,
            // where loading is reported by event.
            ready = true;
        }

        public boolean getReady() {
            return ready;
        }

        /** A tap or the back key closes it. */
        public void Show() {
            Dialog d = new Dialog(ba.currentActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView tv = new TextView(d.getContext());
            tv.setText("Ad");
            tv.setTextSize(40);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> d.dismiss());
            d.setContentView(tv);
            d.setOnDismissListener(x -> {
                ready = false;
                ba.raiseEvent(this, eventName + "_adclosed");
            });
            d.show();
        }
    }
}
