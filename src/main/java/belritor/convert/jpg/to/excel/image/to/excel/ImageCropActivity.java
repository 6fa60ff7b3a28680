/*
 * Lets the user pick an image, shows it scaled over a dimmed panel, and lets them move or resize a
 * square-started crop rectangle by its corner markers while a preview shows the cropped part.
 * Android lifecycle callbacks are forwarded through a process-wide BA object to the event subs
 * below: activity_create loads the layout, prepares the overlay canvas and opens the content
 * chooser, whose result feeds _loadimage. _loadimage fits the bitmap to the screen and places the
 * first rectangle, and _pnlaction_touch updates it on each down, move and up event, redrawing
 * through _drawmarkers and _getcropedimage. All crop geometry lives in static fields shared by
 * these subs, so _loadimage must run before touches change anything. Saving writes the cropped
 * bitmap as a JPEG to the internal cache, stores its name in main._selectedfilename and, when the
 * file is small enough, closes this screen and starts LanguageSelectActivity.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Static fields belong to the process and are shared by every instance. Instance fields hold the
 * views, rectangles, bitmaps and canvases of the current instance, which the static subs reach
 * through mostCurrent.
 */
public class ImageCropActivity extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. The static subs dereference it, so they
	 * rely on an instance being current when they run.
	 */
	public static ImageCropActivity mostCurrent;
	/**
	 * Reset to false by each onCreate and set by WaitForLayout once the layout has a nonzero
	 * width. A poll that runs after it is set returns at once, so afterFirstLayout runs once per
	 * create.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of this process has been raised, and passed to
	 * activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Built once per process by the first onCreate; every hook and event of this activity is
	 * raised through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA built in afterFirstLayout. It is null until then, which onResume uses to
	 * tell the first resume from later ones.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created lazily by addMenuItem and read only by onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes that
     * instance so only one stays alive, and onDestroy clears the reference.
     */
    public static WeakReference<Activity> previousOne;

	/**
	 * Initialized with the event prefix "chooser" before each Show, so its result arrives at
	 * _chooser_result.
	 */
	public static Phone.ContentChooser _chooser = null;
/**
 * Room for the displayed image: the screen or panel size minus a _markerdot margin on both sides,
 * set by _loadimage.
 */
public static int _maxwidth = 0;
public static int _maxheight = 0;
/**
 * Position and size of the image view, computed by _loadimage; the touch code clamps the crop
 * rectangle against the view's edges.
 */
public static int _imvleft = 0;
public static int _imvtop = 0;
public static int _imvwidth = 0;
public static int _imvheight = 0;
/**
 * Long side of the preview view, captured once per loaded image and reused for every later
 * preview.
 */
public static int _imvcropedwidth = 0;
/**
 * Crop rectangle edges as of the last finished drag. Each move computes the live _rectimage from
 * these plus the total finger offset, and only ACTION_UP copies _rectimage back here.
 */
public static int _rleft = 0;
public static int _rtop = 0;
public static int _rright = 0;
public static int _rbottom = 0;
/**
 * Side of the first crop rectangle, which _loadimage makes square.
 */
public static int _rwidth = 0;
/**
 * Total finger offset from the down point during the current drag.
 */
public static int _deltax = 0;
public static int _deltay = 0;
/**
 * Touch position at ACTION_DOWN, the anchor for every offset of that drag.
 */
public static int _startx = 0;
public static int _starty = 0;
/**
 * How far from a corner, in each axis, a touch still grabs it.
 */
public static int _deltadot = 0;
/**
 * Half the side of each corner marker square, also used as the margin around the image.
 */
public static int _markerdot = 0;
/**
 * One pixel more than _markerdot, so the area erased around the rectangle also covers the markers'
 * outer edges.
 */
public static int _markerdot_1 = 0;
/**
 * Part grabbed at ACTION_DOWN; they are all reset there and at most one is set.
 */
public static boolean _ftopleft = false;
public static boolean _ftopright = false;
public static boolean _fbottomleft = false;
public static boolean _fbottomright = false;
public static boolean _fcenter = false;
public static int _colmarker = 0;
/**
 * Smallest crop size a corner drag may leave.
 */
public static int _widthmin = 0;
public static int _heightmin = 0;
/**
 * Bitmap pixels per screen pixel of the displayed image, used to map the on-screen rectangle onto
 * the full bitmap.
 */
public static double _pixelscale = 0;
public Common __c = null;
public ButtonWrapper _btnloadimage = null;
public ButtonWrapper _btnsavecroped = null;
public ImageViewWrapper _imvimage = null;
public ImageViewWrapper _imvcroped = null;
public PanelWrapper _pnlaction = null;
public PanelWrapper _pnltoolbox = null;
/**
 * Canvas bound to _pnlaction by _init; the dim overlay, the crop window and the markers are drawn
 * on it.
 */
public CanvasWrapper _cvsaction = null;
/**
 * Live crop rectangle in the coordinates the touch events use, updated on every move.
 */
public CanvasWrapper.RectWrapper _rectimage = null;
/**
 * _rectimage grown by _markerdot_1 on every side; the move handler erases and re-dims this area
 * before drawing the new rectangle.
 */
public CanvasWrapper.RectWrapper _rectouter = null;
/**
 * Covers the whole action panel and is used to dim all of it.
 */
public CanvasWrapper.RectWrapper _rectaction = null;
/**
 * Full-resolution picked image; _getcropedimage copies regions from it into _bmpcroped.
 */
public CanvasWrapper.BitmapWrapper _bmpimage = null;
public CanvasWrapper.BitmapWrapper _bmpcroped = null;
public CanvasWrapper _cvscroped = null;
public ButtonWrapper _btn_cancel = null;
public belritor.convert.jpg.to.excel.image.to.excel.main _main = null;
public belritor.convert.jpg.to.excel.image.to.excel.starter _starter = null;
public belritor.convert.jpg.to.excel.image.to.excel.downloader _downloader = null;
public belritor.convert.jpg.to.excel.image.to.excel.utilsmodule _utilsmodule = null;
public belritor.convert.jpg.to.excel.image.to.excel.feedbackutils _feedbackutils = null;
public belritor.convert.jpg.to.excel.image.to.excel.GlobalsModule _globalsmodule = null;
public belritor.convert.jpg.to.excel.image.to.excel.uploader _uploader = null;
public belritor.convert.jpg.to.excel.image.to.excel.LanguageSelectActivity _languageselectactivity = null;
public belritor.convert.jpg.to.excel.image.to.excel.ConversionOptionsActivity _conversionoptionsactivity = null;
public belritor.convert.jpg.to.excel.image.to.excel.mediadownloadservice _mediadownloadservice = null;
public belritor.convert.jpg.to.excel.image.to.excel.sharedmodule _sharedmodule = null;
public belritor.convert.jpg.to.excel.image.to.excel.httputils2service _httputils2service = null;
public belritor.convert.jpg.to.excel.image.to.excel.b4xcollections _b4xcollections = null;

/**
 * Lets other code start this activity by class, as the save does with
 * LanguageSelectActivity.getObject().
 */
public static Class<?> getObject() {
		return ImageCropActivity.class;
	}
    /**
     * Cached results of looking up the key subs, null until the first key event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mostCurrent = this;
		// The first instance in the process creates processBA and sets the layout scale from
		// screen density; a later instance instead finishes an older, still-unfinished instance
		// held in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.imagecropactivity");
			processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (imagecropactivity).");
				p.finish();
			}
		}
        // Stays marked paused until afterFirstLayout clears the flag after activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Drops the old activity BA reference until afterFirstLayout installs the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // Create events wait for a measured layout. WaitForLayout is scheduled here only when
        // startFromActivity returns true.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a nonzero width, then fixes the layout params to
	 * the measured size and runs afterFirstLayout. It stops without effect if a poll already
	 * finished or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;

			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrapper, then runs process globals, globals, activity_create and
	 * activity_resume in that order. globals must precede activity_create because _globals creates
	 * the view wrappers that activity_create and _init use. It returns early if another instance
	 * became current.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.imagecropactivity");

		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "belritor.convert.jpg.to.excel.image.to.excel.imagecropactivity", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (imagecropactivity) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If mostCurrent changed while activity_create ran, this instance does not raise resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (imagecropactivity) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection, and only on API 11 and above, so the menu
        // is rebuilt from items added during activity_create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}

		return true;
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item);
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;

 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the stored event with the item title as sender and always reports the click as
	 * consumed.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
	    if (onKeySubExist == null)
	        onKeySubExist = processBA.subExists("activity_keypress");
	    if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
	    }
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Raises activity_keypress; a null or True result counts as handled, and a False result for
     * Back finishes the activity, so Back still closes it when the sub declines.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        @Override
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
	        onKeyUpSubExist = processBA.subExists("activity_keyup");
	    if (onKeyUpSubExist) {
	        Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
	        if (res == null || res == true)
	            return true;
        }
	    return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (imagecropactivity) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Runs resume after onResume returns. It is skipped if mostCurrent was cleared or now refers
     * to another instance, and it holds the activity only weakly.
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
            BA.LogInfo("** Activity (imagecropactivity) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    final Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        // The hook receives only the request and result codes, not the data intent.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals for this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			// One event is raised for each permission, in array order.
			Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
		}
	}
	/**
	 * Calls main's static initializeProcessGlobals by reflection, using the package name. Any
	 * failure, such as a missing class or method, is rethrown as a RuntimeException.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
 * Loads the imagecrop layout, prepares the overlay canvas, and opens the image chooser at once, so
 * the screen starts with picking an image; the first-time flag is not read.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("imagecrop",mostCurrent.activityBA);
_init();
_chooser.Initialize("chooser");
_chooser.Show(processBA,"image/*","Select an image");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btn_cancel_click() throws Exception{
// Closes this screen without saving anything.
mostCurrent._activity.Finish();
return "";
}
public static String  _btnloadimage_click() throws Exception{
// Reinitializing with the same event name before each Show keeps the result going to
// _chooser_result.
_chooser.Initialize("chooser");
_chooser.Show(processBA,"image/*","Select an image");
return "";
}
/**
 * Starts the save as a resumable sub so it can pause at Sleep and continue on a later resume call.
 */
public static void  _btnsavecroped_click() throws Exception{
ResumableSub_btnSaveCroped_Click rsub = new ResumableSub_btnSaveCroped_Click(null);
rsub.resume(processBA, null);
}
/**
 * Each resume call loops through states until it returns at Sleep or reaches -1. State 0 writes
 * the file and sleeps, 7 goes on to 1, 1 checks the size, 3 shows the too-large message, 5 closes
 * this screen and opens LanguageSelectActivity, and 6 ends the sub.
 */
public static class ResumableSub_btnSaveCroped_Click extends BA.ResumableSub {
public ResumableSub_btnSaveCroped_Click(ImageCropActivity parent) {
this.parent = parent;
}
ImageCropActivity parent;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// save the cropped bitmap under a random name in the internal cache
main._selectedfilename = _randomlowercasestring(8)+".jpg";
// With append false, a file of the same name is overwritten.
_out = File.OpenOutput(File.getDirInternalCache(),main._selectedfilename,false);
// Writes the cropped bitmap as JPEG at quality 100, the highest.
mostCurrent._bmpcroped.WriteToStream(_out.getObject(),100,BA.getEnumFromString(Bitmap.CompressFormat.class,"JPEG"));
_out.Close();
// Yields to the message loop before the size check.
Common.Sleep(mostCurrent.activityBA,this,0);
// execution continues at state 7 after the sleep
this.state = 7;
return;
case 7:
this.state = 1;
continue;

case 1:
this.state = 6;
// files larger than 10 MB are rejected
if (File.Size(File.getDirInternalCache(),main._selectedfilename)>1.048576E07) {
this.state = 3;
}else {
this.state = 5;
}
continue;

case 3:
this.state = 6;
// The user stays on this screen and can change the crop and save again.
Common.Msgbox(BA.ObjectToCharSequence("Sorry because our server is limit, file size now max is <=10MB\nPlease use other file or retry crop it"),BA.ObjectToCharSequence("File is too large >10MB"),mostCurrent.activityBA);
continue;

case 5:
this.state = 6;
// This screen closes and LanguageSelectActivity starts; the file name stays in
// main._selectedfilename.
mostCurrent._activity.Finish();
Common.StartActivity(processBA,LanguageSelectActivity.getObject());
continue;

case 6:
this.state = -1;
continue;

default:
continue;
            }
        }
    }
}

/**
 * On success the picked file is loaded and cropping begins. On cancel or failure the screen
 * closes, since there is nothing to crop.
 */
public static String  _chooser_result(boolean _success,String _dir,String _filename) throws Exception{
if (_success) {
_loadimage(_dir,_filename);
 }else {
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Each marker is a square of side 2 × _markerdot centered on a corner, and only that square is
 * invalidated. With _markerdot at 6 dip each marker is 12 dip wide.
 */
public static String  _drawmarkers() throws Exception{
CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
// one filled marker square on each corner of the crop rectangle
_r.Initialize(mostCurrent._rectimage.getLeft()-_markerdot,mostCurrent._rectimage.getTop()-_markerdot,mostCurrent._rectimage.getLeft()+_markerdot,mostCurrent._rectimage.getTop()+_markerdot);
mostCurrent._cvsaction.DrawRect(_r.getObject(),_colmarker,Common.True,1);
mostCurrent._pnlaction.Invalidate2(_r.getObject());
_r.Initialize(mostCurrent._rectimage.getRight()-_markerdot,mostCurrent._rectimage.getTop()-_markerdot,mostCurrent._rectimage.getRight()+_markerdot,mostCurrent._rectimage.getTop()+_markerdot);
mostCurrent._cvsaction.DrawRect(_r.getObject(),_colmarker,Common.True,1);
mostCurrent._pnlaction.Invalidate2(_r.getObject());
_r.Initialize(mostCurrent._rectimage.getLeft()-_markerdot,mostCurrent._rectimage.getBottom()-_markerdot,mostCurrent._rectimage.getLeft()+_markerdot,mostCurrent._rectimage.getBottom()+_markerdot);
mostCurrent._cvsaction.DrawRect(_r.getObject(),_colmarker,Common.True,1);
mostCurrent._pnlaction.Invalidate2(_r.getObject());
_r.Initialize(mostCurrent._rectimage.getRight()-_markerdot,mostCurrent._rectimage.getBottom()-_markerdot,mostCurrent._rectimage.getRight()+_markerdot,mostCurrent._rectimage.getBottom()+_markerdot);
mostCurrent._cvsaction.DrawRect(_r.getObject(),_colmarker,Common.True,1);
mostCurrent._pnlaction.Invalidate2(_r.getObject());
return "";
}
/**
 * Sizes the preview to the crop's aspect ratio with its long side fixed at _imvcropedwidth. It
 * then copies the matching region of the full bitmap, scaled by _pixelscale, into a new _bmpcroped
 * and shows it. Example: a 300 × 150 rectangle with long side 200 gives a 200 × 100 preview; with
 * scale 3 the copied region and _bmpcroped are both 900 × 450.
 */
public static String  _getcropedimage() throws Exception{
CanvasWrapper.RectWrapper _srcrect = null;
CanvasWrapper.RectWrapper _desrect = null;
int _cl = 0;
int _ct = 0;
_srcrect = new CanvasWrapper.RectWrapper();
_desrect = new CanvasWrapper.RectWrapper();
// A square rectangle, ratio exactly 1, takes the else branch and fixes the height instead.
if ((mostCurrent._rectimage.getWidth()/(double)mostCurrent._rectimage.getHeight())>1) {
mostCurrent._imvcroped.setWidth(_imvcropedwidth);
mostCurrent._imvcroped.setHeight((int) (mostCurrent._imvcroped.getWidth()/(double)mostCurrent._rectimage.getWidth()*mostCurrent._rectimage.getHeight()));
 }else {
mostCurrent._imvcroped.setHeight(_imvcropedwidth);
mostCurrent._imvcroped.setWidth((int) (mostCurrent._imvcroped.getHeight()/(double)mostCurrent._rectimage.getHeight()*mostCurrent._rectimage.getWidth()));
 };
mostCurrent._imvcroped.setGravity(Gravity.FILL);
mostCurrent._cvscroped = new CanvasWrapper();
mostCurrent._cvscroped.Initialize(mostCurrent._imvcroped.getObject());
_desrect.Initialize(0,0,(int) (mostCurrent._rectimage.getWidth()*_pixelscale),(int) (mostCurrent._rectimage.getHeight()*_pixelscale));
// crop origin in bitmap pixels
_cl = (int) ((mostCurrent._rectimage.getLeft()-mostCurrent._imvimage.getLeft())*_pixelscale);
_ct = (int) ((mostCurrent._rectimage.getTop()-mostCurrent._imvimage.getTop())*_pixelscale);
// With offsets of 20 and 10 screen pixels and scale 3, the source region starts at bitmap (60, 30)
// and has the same size as _desrect, so the copy is not stretched.
_srcrect.Initialize(_cl,_ct,(int) (_cl+mostCurrent._rectimage.getWidth()*_pixelscale),(int) (_ct+mostCurrent._rectimage.getHeight()*_pixelscale));
// A new mutable bitmap is made on every call, and _pnlaction_touch calls this on every move.
mostCurrent._bmpcroped.InitializeMutable((int) (mostCurrent._rectimage.getWidth()*_pixelscale),(int) (mostCurrent._rectimage.getHeight()*_pixelscale));
mostCurrent._cvscroped.Initialize2(mostCurrent._bmpcroped.getObject());
mostCurrent._cvscroped.DrawBitmap(mostCurrent._bmpimage.getObject(),_srcrect.getObject(),_desrect.getObject());
mostCurrent._imvcroped.setBitmap(mostCurrent._bmpcroped.getObject());
return "";
}
/**
 * Creates fresh wrappers for every view, rectangle, bitmap and canvas field, so activity_create
 * and _init find objects to work on.
 */
public static String  _globals() throws Exception{
mostCurrent._btnloadimage = new ButtonWrapper();
mostCurrent._btnsavecroped = new ButtonWrapper();
mostCurrent._imvimage = new ImageViewWrapper();
mostCurrent._imvcroped = new ImageViewWrapper();
mostCurrent._pnlaction = new PanelWrapper();
mostCurrent._pnltoolbox = new PanelWrapper();
mostCurrent._cvsaction = new CanvasWrapper();
mostCurrent._rectimage = new CanvasWrapper.RectWrapper();
mostCurrent._rectouter = new CanvasWrapper.RectWrapper();
mostCurrent._rectaction = new CanvasWrapper.RectWrapper();
mostCurrent._bmpimage = new CanvasWrapper.BitmapWrapper();
mostCurrent._bmpcroped = new CanvasWrapper.BitmapWrapper();
mostCurrent._cvscroped = new CanvasWrapper();
mostCurrent._btn_cancel = new ButtonWrapper();
return "";
}
public static String  _randomlowercasestring(int _length) throws Exception{
StringBuilderWrapper _result = new StringBuilderWrapper();
_result.Initialize();
for (int _i = 1; _i <= _length; _i++) {
// a random letter from 'a' to 'z'
_result.Append(BA.ObjectToString(Common.Chr(Common.Rnd(97,123))));
 }
return _result.ToString();
}
/**
 * Gives the action panel a half-transparent black background, alpha 128 of 255, and binds
 * _cvsaction to it, so later drawing on that canvas lands on the panel.
 */
public static String  _init() throws Exception{
mostCurrent._pnlaction.setColor(Colors.ARGB(128,0,0,0));
mostCurrent._cvsaction.Initialize(mostCurrent._pnlaction.getObject());
mostCurrent._cvsaction.DrawColor(Colors.Transparent);
return "";
}
/**
 * Loads the picked bitmap, sizes and places the image view to fit the available area with the
 * bitmap's aspect ratio, and places a first square crop rectangle at the view's top-left corner
 * with a side equal to the view's shorter side. It then redraws the overlay, draws the markers,
 * computes _pixelscale and builds the first preview.
 */
public static String  _loadimage(String _dir,String _filename) throws Exception{
// The preview's long side, the layout's width before any resize, is the fixed long side for every
// crop preview.
_imvcropedwidth = Math.max(mostCurrent._imvcroped.getWidth(),mostCurrent._imvcroped.getHeight());
_imvtop = _markerdot;
mostCurrent._rectaction.Initialize(0,0,mostCurrent._pnlaction.getWidth(),mostCurrent._pnlaction.getHeight());
mostCurrent._bmpimage.Initialize(_dir,_filename);
// portrait screen
if (Common.PerYToCurrent(100.0F,mostCurrent.activityBA)>Common.PerXToCurrent(100.0F,mostCurrent.activityBA)) {
_maxwidth = Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-_markerdot*2;
_maxheight = mostCurrent._pnlaction.getHeight()-_markerdot*2;
// A square bitmap fills the width and is centered vertically; with maxwidth 1000, maxheight 1400
// and _markerdot 12, the view is 1000 × 1000 with top 12 + 200 = 212.
if ((mostCurrent._bmpimage.getWidth()/(double)mostCurrent._bmpimage.getHeight())==1) {
_imvwidth = _maxwidth;
_imvheight = (int) (_imvwidth/(double)mostCurrent._bmpimage.getWidth()*mostCurrent._bmpimage.getHeight());
_imvtop = (int) (_imvtop+(_maxheight-_imvheight)/(double)2);
_imvleft = _markerdot;
_rwidth = _imvheight;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else if((mostCurrent._bmpimage.getWidth()/(double)mostCurrent._bmpimage.getHeight())>1) {
_imvwidth = _maxwidth;
_imvheight = (int) (_imvwidth/(double)mostCurrent._bmpimage.getWidth()*mostCurrent._bmpimage.getHeight());
_imvtop = (int) (_imvtop+(_maxheight-_imvheight)/(double)2);
_imvleft = _markerdot;
_rwidth = _imvheight;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else if((mostCurrent._bmpimage.getHeight()/(double)mostCurrent._bmpimage.getWidth())>=_maxheight/(double)_maxwidth) {
_imvheight = _maxheight;
_imvwidth = (int) (_imvheight/(double)mostCurrent._bmpimage.getHeight()*mostCurrent._bmpimage.getWidth());
_imvleft = (int) ((Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-_imvwidth)/(double)2);
_rwidth = _imvwidth;
_rtop = _markerdot;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else {
_imvwidth = _maxwidth;
_imvheight = (int) (_imvwidth/(double)mostCurrent._bmpimage.getWidth()*mostCurrent._bmpimage.getHeight());
_imvtop = (int) (_imvtop+(_maxheight-_imvheight)/(double)2);
_imvleft = _markerdot;
_rwidth = _imvwidth;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 };
 }else {
// landscape screen
_maxheight = Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-_markerdot*2;
_maxwidth = mostCurrent._pnlaction.getWidth()-_markerdot*2;
// In landscape a square bitmap fills the height and is centered horizontally within the panel.
if ((mostCurrent._bmpimage.getWidth()/(double)mostCurrent._bmpimage.getHeight())==1) {
_imvheight = _maxheight;
_imvwidth = (int) (_imvheight/(double)mostCurrent._bmpimage.getHeight()*mostCurrent._bmpimage.getWidth());
_imvleft = (int) ((mostCurrent._pnlaction.getWidth()-_imvwidth)/(double)2);
_rwidth = _imvheight;
_rtop = _markerdot;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else if((mostCurrent._bmpimage.getHeight()/(double)mostCurrent._bmpimage.getWidth())>1) {
_imvheight = _maxheight;
_imvwidth = (int) (_imvheight/(double)mostCurrent._bmpimage.getHeight()*mostCurrent._bmpimage.getWidth());
_imvleft = (int) ((mostCurrent._pnlaction.getWidth()-_imvwidth)/(double)2);
_rwidth = _imvwidth;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else if((mostCurrent._bmpimage.getWidth()/(double)mostCurrent._bmpimage.getHeight())>(_maxwidth/(double)_maxheight)) {
_imvwidth = _maxwidth;
_imvheight = (int) (_imvwidth/(double)mostCurrent._bmpimage.getWidth()*mostCurrent._bmpimage.getHeight());
_imvtop = (int) (_imvtop+(_maxheight-_imvheight)/(double)2);
_imvleft = _markerdot;
_rwidth = _imvheight;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 }else {
_imvheight = _maxheight;
_imvwidth = (int) (_imvheight/(double)mostCurrent._bmpimage.getHeight()*mostCurrent._bmpimage.getWidth());
_imvleft = (int) ((mostCurrent._pnlaction.getWidth()-_imvwidth)/(double)2);
_rwidth = _imvheight;
_rtop = _imvtop;
_rbottom = _rtop+_rwidth;
_rleft = _imvleft;
_rright = _rleft+_rwidth;
 };
 };
mostCurrent._imvimage.SetLayout(_imvleft,_imvtop,_imvwidth,_imvheight);
mostCurrent._imvimage.setBitmap(mostCurrent._bmpimage.getObject());
// The preview shows the whole bitmap only until _getcropedimage replaces it at the end of this
// sub.
mostCurrent._imvcroped.setBitmap(mostCurrent._bmpimage.getObject());
mostCurrent._imvcroped.setGravity(Gravity.FILL);
// A 10-dip bitmap held until _getcropedimage replaces it with one sized to the crop.
mostCurrent._bmpcroped.InitializeMutable(Common.DipToCurrent(10),Common.DipToCurrent(10));
mostCurrent._rectimage.Initialize(_rleft,_rtop,_rright,_rbottom);
mostCurrent._rectouter.Initialize(mostCurrent._rectimage.getLeft()-_markerdot_1,mostCurrent._rectimage.getTop()-_markerdot_1,mostCurrent._rectimage.getRight()+_markerdot_1,mostCurrent._rectimage.getBottom()+_markerdot_1);
// Drawing order: clear the canvas, dim the whole panel, draw the rectangle in Transparent over the
// dim layer, then draw the markers last so they sit on top.
mostCurrent._cvsaction.DrawColor(Colors.Transparent);
mostCurrent._cvsaction.DrawRect(mostCurrent._rectaction.getObject(),Colors.ARGB(128,0,0,0),Common.True,1);
mostCurrent._cvsaction.DrawRect(mostCurrent._rectimage.getObject(),Colors.Transparent,Common.True,1);
_drawmarkers();
// bitmap pixels per screen pixel of the displayed image
_pixelscale = mostCurrent._bmpimage.getWidth()/(double)mostCurrent._imvimage.getWidth();
_getcropedimage();
return "";
}
/**
 * Handles the crop rectangle in three steps: DOWN decides what was grabbed, MOVE recomputes the
 * live _rectimage from the stored edges plus the total finger offset, and UP stores the result
 * back. Because each move starts from the stored edges, not the previous move's rectangle, an
 * offset is never applied twice.
 */
public static String  _pnlaction_touch(int _action,float _x,float _y) throws Exception{
// DOWN, MOVE and UP map to cases 0, 1 and 2; any other action goes to default and does nothing.
switch (BA.switchObjectToInt(_action,ActivityWrapper.ACTION_DOWN,ActivityWrapper.ACTION_MOVE,ActivityWrapper.ACTION_UP)) {
case 0: {
_ftopleft = Common.False;
_ftopright = Common.False;
_fbottomleft = Common.False;
_fbottomright = Common.False;
_fcenter = Common.False;
// find which corner marker or the inner area was touched
if ((_x>=_rleft-_deltadot && _x<=_rleft+_deltadot) && (_y>=_rtop-_deltadot && _y<=_rtop+_deltadot)) {
_ftopleft = Common.True;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("TopLeft"));
 }else if((_x>=_rleft-_deltadot && _x<=_rleft+_deltadot) && (_y>=_rbottom-_deltadot && _y<=_rbottom+_deltadot)) {
_fbottomleft = Common.True;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BottomLeft"));
 }else if((_x>=_rright-_deltadot && _x<=_rright+_deltadot) && (_y>=_rtop-_deltadot && _y<=_rtop+_deltadot)) {
_ftopright = Common.True;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("TopRight"));
 }else if((_x>=_rright-_deltadot && _x<=_rright+_deltadot) && (_y>=_rbottom-_deltadot && _y<=_rbottom+_deltadot)) {
_fbottomright = Common.True;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BottomRight"));
 }else if((_x>=_rleft+_deltadot && _x<_rright-_deltadot) && (_y>=_rtop+_deltadot && _y<_rbottom-_deltadot)) {
_fcenter = Common.True;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Center"));
 };
_startx = (int) (_x);
_starty = (int) (_y);
 break; }
case 1: {
// A touch down at (100, 200) now at (130, 180) gives offsets +30 and −20.
_deltax = (int) (_x-_startx);
_deltay = (int) (_y-_starty);
// The area around the old rectangle, markers included, is drawn Transparent, re-dimmed and
// invalidated before the new window is drawn.
mostCurrent._cvsaction.DrawRect(mostCurrent._rectouter.getObject(),Colors.Transparent,Common.True,1);
mostCurrent._cvsaction.DrawRect(mostCurrent._rectouter.getObject(),Colors.ARGB(128,0,0,0),Common.True,1);
mostCurrent._pnlaction.Invalidate2(mostCurrent._rectouter.getObject());
if (_fcenter) {
// move the whole rectangle and keep it inside the image
mostCurrent._rectimage.setLeft(_rleft+_deltax);
mostCurrent._rectimage.setRight(_rright+_deltax);
mostCurrent._rectimage.setTop(_rtop+_deltay);
mostCurrent._rectimage.setBottom(_rbottom+_deltay);
// Each edge that crosses the image view is pushed back inside and the opposite edge is shifted by
// the same amount, so the size is kept; a left edge 15 pixels left of the view moves both left and
// right by +15.
if (mostCurrent._rectimage.getLeft()<mostCurrent._imvimage.getLeft()) {
int _lostx = mostCurrent._imvimage.getLeft()-mostCurrent._rectimage.getLeft();
mostCurrent._rectimage.setLeft(mostCurrent._imvimage.getLeft());
mostCurrent._rectimage.setRight(_lostx+mostCurrent._rectimage.getRight());
 };
if (mostCurrent._rectimage.getTop()<mostCurrent._imvimage.getTop()) {
int _losty = mostCurrent._imvimage.getTop()-mostCurrent._rectimage.getTop();
mostCurrent._rectimage.setTop(mostCurrent._imvimage.getTop());
mostCurrent._rectimage.setBottom(_losty+mostCurrent._rectimage.getBottom());
 };
if (mostCurrent._rectimage.getRight()>mostCurrent._imvimage.getLeft()+mostCurrent._imvimage.getWidth()) {
int _lostx = mostCurrent._rectimage.getRight()-(mostCurrent._imvimage.getLeft()+mostCurrent._imvimage.getWidth());
mostCurrent._rectimage.setRight(mostCurrent._imvimage.getLeft()+mostCurrent._imvimage.getWidth());
mostCurrent._rectimage.setLeft(mostCurrent._rectimage.getLeft()-_lostx);
 };
if (mostCurrent._rectimage.getBottom()>mostCurrent._imvimage.getTop()+mostCurrent._imvimage.getHeight()) {
int _losty = mostCurrent._rectimage.getBottom()-(mostCurrent._imvimage.getTop()+mostCurrent._imvimage.getHeight());
mostCurrent._rectimage.setBottom(mostCurrent._imvimage.getTop()+mostCurrent._imvimage.getHeight());
mostCurrent._rectimage.setTop(mostCurrent._rectimage.getTop()-_losty);
 };
 }else {
// resize from the dragged corner, keeping a minimum size
if ((_ftopleft || _fbottomleft) && _rleft+_deltax>mostCurrent._imvimage.getLeft()) {
int _newleft = _rleft+_deltax;
if (mostCurrent._rectimage.getRight()-_newleft>=_widthmin) {
mostCurrent._rectimage.setLeft(_newleft);
 }else {
mostCurrent._rectimage.setLeft(mostCurrent._rectimage.getRight()-_widthmin);};
 };
// The top edge follows the same rules against the view's top, with _heightmin as the minimum.
if ((_ftopleft || _ftopright) && _rtop+_deltay>mostCurrent._imvimage.getTop()) {
int _newtop = _rtop+_deltay;
if (mostCurrent._rectimage.getBottom()-_newtop>=_heightmin) {
mostCurrent._rectimage.setTop(_newtop);
 }else {
mostCurrent._rectimage.setTop(mostCurrent._rectimage.getBottom()-_heightmin);};
 };
// The right edge moves only while it stays left of the view's right edge, keeping at least
// _widthmin from the left edge.
if ((_ftopright || _fbottomright) && _rright+_deltax<(mostCurrent._imvimage.getLeft()+mostCurrent._imvimage.getWidth())) {
int _newright = _rright+_deltax;
if (_newright-mostCurrent._rectimage.getLeft()>=_widthmin) {
mostCurrent._rectimage.setRight(_newright);
 }else {
mostCurrent._rectimage.setRight(mostCurrent._rectimage.getLeft()+_widthmin);};
 };
// The bottom edge moves only while it stays above the view's bottom, keeping more than _widthmin
// from the top edge or falling back to exactly _widthmin.
if ((_fbottomleft || _fbottomright) && _rbottom+_deltay<(mostCurrent._imvimage.getTop()+mostCurrent._imvimage.getHeight())) {
int _newbottom = _rbottom+_deltay;
if (_newbottom-mostCurrent._rectimage.getTop()>_widthmin) {
mostCurrent._rectimage.setBottom(_newbottom);
 }else {
mostCurrent._rectimage.setBottom(mostCurrent._rectimage.getTop()+_widthmin);};
 };
 };
// Draws the new window, markers and preview, then grows _rectouter around the new rectangle so the
// next move erases exactly this area.
mostCurrent._cvsaction.DrawRect(mostCurrent._rectimage.getObject(),Colors.Transparent,Common.True,1);
mostCurrent._pnlaction.Invalidate2(mostCurrent._rectimage.getObject());
_drawmarkers();
_getcropedimage();
mostCurrent._rectouter.Initialize(mostCurrent._rectimage.getLeft()-_markerdot_1,mostCurrent._rectimage.getTop()-_markerdot_1,mostCurrent._rectimage.getRight()+_markerdot_1,mostCurrent._rectimage.getBottom()+_markerdot_1);
 break; }
case 2: {
// remember the final rectangle for the next drag
_rleft = mostCurrent._rectimage.getLeft();
_rtop = mostCurrent._rectimage.getTop();
_rright = mostCurrent._rectimage.getRight();
_rbottom = mostCurrent._rectimage.getBottom();
// Clearing the title removes the grabbed-part label set on DOWN.
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(""));
break; }
default:
break;
}
;
return "";
}
/**
 * Resets every process-wide field and converts the dip sizes to pixels: 10 dip touch tolerance, 6
 * dip marker half-size and a 50 × 50 dip minimum crop. On a density-3.0 screen _markerdot becomes
 * 18 pixels and _markerdot_1 becomes 19.
 */
public static String  _process_globals() throws Exception{
_chooser = new Phone.ContentChooser();
_maxwidth = 0;
_maxheight = 0;
_imvleft = 0;
_imvtop = 0;
_imvwidth = 0;
_imvheight = 0;
_imvcropedwidth = 0;
_rleft = 0;
_rtop = 0;
_rright = 0;
_rbottom = 0;
_rwidth = 0;
_deltax = 0;
_deltay = 0;
_startx = 0;
_starty = 0;
_deltadot = Common.DipToCurrent(10);
_markerdot = Common.DipToCurrent(6);
_markerdot_1 = _markerdot+1;
_ftopleft = false;
_ftopright = false;
_fbottomleft = false;
_fbottomright = false;
_fcenter = false;
_colmarker = Colors.RGB(255,215,0);
_widthmin = Common.DipToCurrent(50);
_heightmin = Common.DipToCurrent(50);
_pixelscale = 0;
return "";
}
}
