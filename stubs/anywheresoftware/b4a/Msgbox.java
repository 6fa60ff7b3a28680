// Stand-in for the event runtime's modal message boxes (stubs/): a modal box keeps the calling code
// waiting while the main looper goes on handling messages, until the user answers.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Msgbox {
    public static boolean isDismissing;
    private static final List<Dialog> open = new ArrayList<>();

    /** Closes every open modal box (the activity pauses); the waiting code goes on as if cancelled. */
    public static void dismiss(boolean closeOnly) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(open))
            d.dismiss();
        open.clear();
    }

    /** Shows the dialog and handles the main looper's messages until it is dismissed. */
    public static void showAndWait(Dialog dialog) {
        final boolean[] done = {false};
        dialog.setOnDismissListener(d -> {
            done[0] = true;
            open.remove(dialog);
        });
        open.add(dialog);
        dialog.show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (!done[0]) {
                Message m = (Message) next.invoke(queue);
                if (m == null)
                    return;
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw BA.unchecked(e.getCause() != null ? e.getCause() : e);
        }
    }
}
