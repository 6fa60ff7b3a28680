// Stand-in for the event runtime's keywords (stubs/): starting components, delayed calls, resumable-sub
// waits, dialogs, toasts and the small helpers the modules call.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1f;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    /** A view that the layout loader creates from a layout file. */
    public interface DesignerCustomView {
        void _initialize(BA ba, Object activityClass, String eventName);

        void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props);
    }

    /**
     * This stub adds nothing to the wrapped resumable sub, unlike B4A, whose ResumableSub object
     * also exposes a Completed property.
     */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    /**
     * This stub holds only Height and Scale, and GetDeviceLayoutValues fills just those two,
     * whereas B4A's LayoutValues also carries Width and ApproximateScreenSize.
     */
    public static class LayoutValues {
        public int Height;
        public float Scale;
    }

    // ---------------------------------------------------------------- sizes and bitmaps
    public static int DipToCurrent(int length) {
        return (int) (length * Density);
    }

    public static int PerXToCurrent(float percentage, BA ba) {
        return (int) (ba.vg.getWidth() * percentage / 100f);
    }

    public static int PerYToCurrent(float percentage, BA ba) {
        return (int) (ba.vg.getHeight() * percentage / 100f);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth, int maxHeight)
            throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.InitializeSample(dir, fileName, maxWidth, maxHeight);
        return b;
    }

    // ---------------------------------------------------------------- small helpers
    public static char Chr(int unicodeValue) {
        return (char) unicodeValue;
    }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance(BA.cul);
        nf.setMinimumIntegerDigits(minimumIntegers);
        nf.setMaximumFractionDigits(maximumFractions);
        return nf.format(number);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static void LogImpl(String line, String message, int color) {
        // The line and color arguments are ignored here and only the message reaches BA.Log,
        // whereas B4A uses the color for LogColor output in its log.
        BA.Log(message);
    }

    // ---------------------------------------------------------------- components
    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Intent intent;
        Context context = ba.currentActivity() != null ? ba.currentActivity() : BA.applicationContext;
        if (activity instanceof Intent)
            intent = (Intent) activity;
        else if (activity instanceof Class)
            intent = new Intent(context, (Class<?>) activity);
        else
            intent = new Intent(context, Class.forName(BA.packageName + "." + String.valueOf(activity).toLowerCase(BA.cul)));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void StartService(BA ba, Object service) {
        BA.applicationContext.startService(service instanceof Intent ? (Intent) service
                : new Intent(BA.applicationContext, (Class<?>) service));
    }

    public static void CallSubDelayed2(BA mine, Object component, String sub, Object argument) {
        callSubDelayed(mine, component, sub, new Object[] {argument});
    }

    public static void CallSubDelayed3(BA mine, Object component, String sub, Object argument1, Object argument2) {
        callSubDelayed(mine, component, sub, new Object[] {argument1, argument2});
    }

    // The call runs later from the main looper: at once when the module runs and is not paused, else when it
    // next resumes; a service that is not running is started first.
    private static void callSubDelayed(BA mine, Object component, String sub, Object[] args) {
        final Object sender = mine == null ? null : mine.eventsTarget;
        BA.handler.post(() -> {
            BA target = BA.moduleBA(component);
            if (target != null && (component instanceof B4AClass || !target.isActivityPaused())) {
                target.raiseEvent2(sender, true, sub, false, args);
                return;
            }
            BA.addPendingCall(component, sub, args, sender);
            if (component instanceof Class && Service.class.isAssignableFrom((Class<?>) component))
                StartService(mine, component);
        });
    }

    // ---------------------------------------------------------------- resumable subs
    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> {
            try {
                sub.resume(ba, null);
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }, milliseconds);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        BA.addWaiter(event, ba, sub, senderFilter);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub sub, Object returnValue) {
        BA.handler.post(() -> BA.completeResumableSub(sub, returnValue));
    }

    // ---------------------------------------------------------------- dialogs and toasts
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Modal: returns the DialogResponse of the button pressed (CANCEL when the box is closed otherwise). */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        final int[] answer = {DialogResponse.CANCEL};
        AlertDialog dialog = build(message, title, positive, cancel, negative, icon, ba,
                (d, which) -> answer[0] = which).create();
        Msgbox.showAndWait(dialog);
        return answer[0];
    }

    /** Shows the box and returns at once; the answer comes as the msgbox_result event. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        final Object[] sender = new Object[1];
        final int[] answer = {DialogResponse.CANCEL};
        AlertDialog dialog = build(message, title, positive, cancel, negative,
                icon == null ? null : icon.getObjectOrNull(), ba, (d, which) -> answer[0] = which)
                .setCancelable(cancelable).create();
        sender[0] = dialog;
        dialog.setOnDismissListener(d -> ba.raiseEventFromUI(sender[0], "msgbox_result", answer[0]));
        dialog.show();
        return dialog;
    }

    private static AlertDialog.Builder build(CharSequence message, CharSequence title, String positive,
            String cancel, String negative, Bitmap icon, BA ba, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.currentActivity()).setMessage(message).setTitle(title);
        if (positive.length() > 0)
            b.setPositiveButton(positive, listener);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, listener);
        if (negative.length() > 0)
            b.setNegativeButton(negative, listener);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        return b;
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogShow2(ba, text, true);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(ba.currentActivity());
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
