package belritor.convert.jpg.to.excel.image.to.excel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ConversionServer;

/**
 * Does the phone's part around the app under Robolectric: a fresh process, the stand-in server with the
 * setting pointing at it, the services and activities that the app starts, the activity stack, and time.
 */
public final class Phone {
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * These modules get their statics reset. A module left out here keeps state from the previous
     * test.
     */
    private static final Class<?>[] MODULES = {anywheresoftware.b4a.BA.class,
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class, main.class, ImageCropActivity.class, LanguageSelectActivity.class,
            ConversionOptionsActivity.class, starter.class, utilsmodule.class, mediadownloadservice.class, downloader.class,
            uploader.class};

    public final ConversionServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps (market, browser, share, e-mail, the content chooser), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** A new process, with the server running and the setting pointing the app at it. */
    public Phone() throws Exception {
        newProcess();
        server = ConversionServer.start();
        // The app reads this property to reach the server; stop() clears it.
        System.setProperty("app.server", server.baseUrl());
    }

    /** Launches main as the user does; it runs until its start-up fetch has ended. */
    public Phone launch(boolean storageGranted) throws Exception {
        if (storageGranted)
            shadowApp.grantPermissions(STORAGE);
        else
            shadowApp.denyPermissions(STORAGE);
        // Main is the bottom of the stack. setup() runs create, start and resume.
        stack.push(Robolectric.buildActivity(main.class).setup());
        // An initialized top banner marks the end of start-up.
        runUntil(() -> main.mostCurrent != null && main.mostCurrent.adBannerTop != null
                && main.mostCurrent.adBannerTop.IsInitialized(), 20000);
        return this;
    }

    /** The user answers the next modal message box (the app waits for it) with that button. */
    public void answerModal(int button) {
        // Whatever box is already showing is remembered so that only a new one is answered.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Thread user = new Thread(() -> {
            // Polls up to 3000 × 20 ms = 60 s. Progress dialogs are skipped, and the click is
            // posted to the main looper, so it runs on a later step.
            for (int i = 0; i < 3000; i++) {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                if (d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing()) {
                    new Handler(Looper.getMainLooper()).post(() -> d.getButton(button).performClick());
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so an unanswered wait never keeps the JVM alive.
        user.setDaemon(true);
        user.start();
    }

    // Module statics live as long as the process; each phone run is a new process.
    private static void newProcess() throws ReflectiveOperationException {
        for (Class<?> c : MODULES) {
            for (Field f : c.getDeclaredFields()) {
                // Static finals are skipped because reflection cannot set them. Statics not named
                // below keep their values.
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                switch (f.getName()) {
                    case "processBA": case "mostCurrent": case "previousOne": case "applicationContext": case "process":
                        f.set(null, null);
                        break;
                    case "afterFirstLayout": case "processGlobalsRun": f.set(null, false); break;
                    case "isFirst": f.set(null, true); break;
                    default:
                }
            }
        }
    }

    public void stop() {
        System.clearProperty("app.server");
        server.stop();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Runs the phone until the condition holds; false when it did not within the time. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // A step always runs before the check. The timeout counts wall-clock time, not phone
            // time.
            step();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(5);
        }
    }

    /** Runs the phone for this much of its own time (each step also gives background threads a moment). */
    public void run(long millis) throws InterruptedException {
        // Runs in 50 ms steps, rounded up: 120 ms runs 3 steps, and 0 runs none.
        for (long t = 0; t < millis; t += 50)
            step();
    }

    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent intent;
        // Services first, then activities started during that time.
        while ((intent = shadowApp.getNextStartedService()) != null)
            startService(intent);
        while ((intent = shadowApp.getNextStartedActivity()) != null)
            startActivity(intent);
        // Finished activities are popped, but never the bottom one; the activity under each popped
        // one is started and resumed again.
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().start().resume();
        }
        // Runs what the lifecycle calls posted, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service running = services.get(cls);
            // The first start creates the service with start id 1. Later starts go to the same
            // instance, always with id 2.
            if (running == null)
                services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
            else
                running.onStartCommand(intent, 0, 2);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        // Intents with no component or another package are only recorded, not launched; tests
        // inspect them in outside.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = stack.peek();
            below.pause();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            // A finishing activity is left paused, and step() pops it later.
            if (!below.get().isFinishing())
                below.stop();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the last intent that the top activity started for a result (e.g. the content chooser). */
    public void answer(int resultCode, Intent data) {
        // Replies to the newest outside intent, which the top activity must have started for a
        // result.
        shadowOf(top()).receiveResult(outside.get(outside.size() - 1), resultCode, data);
    }

    public void pressBack() {
        top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The texts that the top activity shows, in view order. */
    public List<String> texts() {
        return texts(top().getWindow().getDecorView());
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden views and everything under them are left out, as are empty texts.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
