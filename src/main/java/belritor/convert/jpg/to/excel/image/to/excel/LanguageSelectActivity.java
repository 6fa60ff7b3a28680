/*
 * Runs the language-choice screen on the same lifecycle scheme as the other activities: a process
 * BA made once, a poll until the layout is measured, then activity_create and activity_resume
 * raised from afterFirstLayout, with mostCurrent marking the live instance. The six radio buttons
 * share one event, and _language_checkedchange unchecks the rest whenever one becomes checked.
 * _btn_next_click copies the checked button's tag into main._uploadtoken, starts
 * ConversionOptionsActivity and finishes this screen.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;

/**
 * Language screen: one radio button per language of the text in the image, each in its own panel, and
 * Next, which stores the choice as the upload query and opens ConversionOptionsActivity.
 */
public class LanguageSelectActivity extends Activity {
	/**
	 * The live instance that the static subs read views through; it is null between onPause and
	 * the next onResume.
	 */
	public static LanguageSelectActivity mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
	/**
	 * Set when this screen pauses without finishing; the next onCreate finishes that instance if
	 * it is still alive and is not the new one.
	 */
	public static WeakReference<Activity> previousOne;

public PanelWrapper _panel1 = null;
public PanelWrapper _panel2 = null;
public PanelWrapper _panel3 = null;
public PanelWrapper _panel4 = null;
public PanelWrapper _panel5 = null;
public PanelWrapper _panel6 = null;
/**
 * The six buttons handled together through radioButtons(); LoadLayout binds each one by its name.
 */
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton3 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton5 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton7 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton9 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton12 = null;
public ButtonWrapper _btn_next = null;

/**
 * The class handed to StartActivity to open this screen.
 */
public static Class<?> getObject() {
		return LanguageSelectActivity.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// The process-wide BA is created once per process; later creations finish a surviving
		// previous instance instead.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.languageselectactivity");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (languageselectactivity).");
				p.finish();
			}
		}
		// Events stay marked as paused until afterFirstLayout or ResumeMessage clears the flag.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset on every creation, so WaitForLayout runs afterFirstLayout again for this instance.
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Polled every 5 ms until the layout has a real width, which is then frozen into the
			// layout params.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// A layout measured at 720 by 1280 px gets exactly those params, fixing its size from
			// then on.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		// Made only after the layout has a size; the framework reaches it through the weak
		// reference set next.
		activityBA = new BA(this, layout, processBA, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.languageselectactivity");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		// Process globals first, then this screen's wrappers, then activity_create, which relies
		// on both.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (languageselectactivity) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// From here on every creation in this process reports false.
		isFirst = false;
		// activity_create may have started another activity or finished this one.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (languageselectactivity) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void onPause() {
		super.onPause();
		// Returns early if afterFirstLayout never ran (_activity is null) or if another instance
		// is current.
		if (_activity == null || this != mostCurrent)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (languageselectactivity) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
		// Only an instance that is not finishing is remembered, so that a later onCreate can
		// finish it.
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
		Msgbox.isDismissing = false;
		processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any destroy clears the reference, whichever instance it held.
		previousOne = null;
		processBA.runHook("ondestroy", this, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		Msgbox.isDismissing = false;
		// activityBA is null during the first creation, whose resume comes from afterFirstLayout.
		if (activityBA != null)
			BA.handler.post(new ResumeMessage(mostCurrent));
		processBA.runHook("onresume", this, null);
	}
	/**
	 * Posted by onResume so that activity_resume runs after the system call; it is dropped if its
	 * instance is no longer current.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (languageselectactivity) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Forwards every result to processBA before running the hook.
		processBA.onActivityResult(requestCode, resultCode, data);
		processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	/**
	 * Reflection call into main; a missing method or a failure inside it becomes a
	 * RuntimeException.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

public static String  _activity_create(boolean _firsttime) throws Exception{
// Each radio button carries the event name "language" and its tesseract language code as tag.
mostCurrent._activity.LoadLayout("languageselect",mostCurrent.activityBA);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Builds a new array on each call in a fixed order; its entries are the wrappers bound by
 * LoadLayout, so it is only meaningful after activity_create.
 */
public static CompoundButtonWrapper.RadioButtonWrapper[] radioButtons() throws Exception{
return new CompoundButtonWrapper.RadioButtonWrapper[] {mostCurrent._radiobutton1,mostCurrent._radiobutton3,mostCurrent._radiobutton5,mostCurrent._radiobutton7,mostCurrent._radiobutton9,mostCurrent._radiobutton12};
}
/**
 * Tapping the button tagged vie raises this with true and Sender is that button, so the other five
 * are set false; those that change raise the same event with false, which does nothing.
 */
public static String  _language_checkedchange(boolean _checked) throws Exception{
// The buttons sit in separate panels, so no group unchecks the others: the checked one does.
if (_checked) {
Object _sender = Common.Sender(mostCurrent.activityBA);
for (CompoundButtonWrapper.RadioButtonWrapper _rb : radioButtons()) {
// Compares the wrapped view object with the sender by identity.
if (_rb.getObject()!=_sender) {
_rb.setChecked(Common.False);};
 }
 };
return "";
}
public static String  _btn_next_click() throws Exception{
// The checked button's language becomes the upload URL's query part, for example "lang=vie".
for (CompoundButtonWrapper.RadioButtonWrapper _rb : radioButtons()) {
// If none is checked, _uploadtoken keeps its earlier value; if several were, the last one in array
// order wins.
if (_rb.getChecked()) {
main._uploadtoken = "lang="+BA.ObjectToString(_rb.getTag());};
 }
// The next screen is started before this one finishes.
Common.StartActivity(processBA,ConversionOptionsActivity.getObject());
mostCurrent._activity.Finish();
return "";
}
/**
 * Runs on each afterFirstLayout and creates empty wrappers that LoadLayout fills; no sub here uses
 * the six panels.
 */
public static String  _globals() throws Exception{
mostCurrent._panel1 = new PanelWrapper();
mostCurrent._panel2 = new PanelWrapper();
mostCurrent._panel3 = new PanelWrapper();
mostCurrent._panel4 = new PanelWrapper();
mostCurrent._panel5 = new PanelWrapper();
mostCurrent._panel6 = new PanelWrapper();
mostCurrent._radiobutton1 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton3 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton5 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton7 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton9 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton12 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._btn_next = new ButtonWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
