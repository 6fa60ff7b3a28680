// Stand-in for the event runtime's service helper (stubs/): the starter service runs first; activities and
// other services that start before it has been created wait for it.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.List;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    /** Services here never run in automatic foreground mode, so there is nothing to leave. */
    public void StopAutomaticForeground() {
    }

    public static class StarterHelper {
        private static Context process;
        private static boolean starterCreated;
        private static final List<Runnable> waiting = new ArrayList<>();

        private static boolean ready() {
            if (process != BA.applicationContext) {
                process = BA.applicationContext;
                starterCreated = false;
                waiting.clear();
            }
            return starterCreated;
        }

        private static void startStarter(Context context) {
            try {
                context.startService(new Intent(context, Class.forName(BA.packageName + ".starter")));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** True when the starter has run, so the activity may go on; else it goes on after the starter. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean ignored) {
            if (ready())
                return true;
            waiting.add(() -> BA.handler.postDelayed(waitForLayout, 5));
            startStarter(activity);
            return false;
        }

        /** The starter itself may always create; other services only once the starter has been created. */
        public static boolean startFromServiceCreate(BA processBA, boolean isStarter) {
            return ready() || isStarter;
        }

        /** Called by the starter after its Service_Create: runs what waited for it. */
        public static void runWaitForLayouts() {
            ready();
            starterCreated = true;
            List<Runnable> now = new ArrayList<>(waiting);
            waiting.clear();
            for (Runnable r : now)
                r.run();
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (!ready())
                return false;
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            if (ready()) {
                r.run();
                return;
            }
            waiting.add(r);
            startStarter(BA.applicationContext);
        }

        public static void removeWaitForLayout() {
        }

        /** The intent that started the service; a receiver's intent travels inside it as an extra. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper iw = new IntentWrapper();
            Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(inner != null ? inner : intent);
            return iw;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            context.startService(intent);
        }
    }
}
