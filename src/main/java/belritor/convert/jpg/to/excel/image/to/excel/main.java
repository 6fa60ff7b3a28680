/*
 * Runs the main screen of an image-to-spreadsheet converter on the B4A runtime. The Android
 * lifecycle overrides pass each event to a process-wide BA object, which raises the lowercase subs
 * such as _activity_create, and those subs drive the views. At start a text config is downloaded;
 * its lines set the API version, the update and promotion prompts, the ad inputs and the more-apps
 * switch. A conversion uploads the chosen cached image, polls the result endpoint once a second
 * until a download link appears, and passes that link and an output name to a download service.
 * Saved files are listed newest first in a Files tab, where each can be opened, shared or deleted,
 * and the static subs reach every view through mostCurrent.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example3.customlistview;

import com.fenrorel.b4a.controls.AnimatedGifViewWrapper;
import com.linkedin.urls.Url;
import com.linkedin.urls.detection.UrlDetector;
import com.linkedin.urls.detection.UrlDetectorOptions;
import com.rootsoft.rspopupmenu.RSPopupMenu;

import de.torviro.AVLoadingIndicatorViewWrapper;
import de.torviro.AlertDialogBuilder;
import de.torviro.BottomNavigationItemWrapper;
import de.torviro.BottomNavigationViewWrapper;
import de.torviro.NumberProgressBarWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import smm.smmcolordialogwrapper.colordialogwrapper;
import smm.smmpromptdialogwrapper.promptdialogwrapper;

import tastytoastwrapper.tastytoastWrapper;

public class main extends AppCompatActivity implements B4AActivity {
    private static final long MEGA_BYTE = 1048576L;
    /**
     * Set by WaitForLayout once the layout has a non-zero width, and reset to false in onCreate,
     * so each new instance waits for its own first layout before afterFirstLayout runs.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * The instance that is currently created or resumed. onCreate and onResume set it and onPause
     * clears it. Static subs reach every view through this field, so they need a live instance to
     * work.
     */
    public static main mostCurrent;
    /**
     * Holds an instance that paused without finishing. A later onCreate finishes that instance, so
     * two copies of this screen don't stay alive together. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime object. Only the first onCreate in the process creates it, and later
     * instances reuse it. It dispatches every lifecycle event and every sub call.
     */
    public static BA processBA;
    /**
     * True until the first activity_create event has been raised, so _activity_create gets true
     * only once per process.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals, so the process globals of every module are set only once
     * per process.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Appended as-is to the upload URL's query string in _uploadimage. It is also copied into the
     * map that _convertbutton_click builds.
     */
    public static String _uploadtoken = "";
    /**
     * Name of the image to convert inside the internal cache directory; empty means nothing is
     * selected. ResumableSub_Activity_Resume shows the preview only when it is non-empty, and
     * _batdauchuyenfilemoi clears it.
     */
    public static String _selectedfilename = "";
    /**
     * Target extension, "xls" by default. It gives the saved file its extension, and its
     * upper-case form appears in the status text while polling.
     */
    public static String _targetformat = "";
    public static B4XViewWrapper.XUI _xui = null;
    public static String _privacyurl = "";
    public static String _moreappsurl = "";
    public static Map _gifscache = null;
    /**
     * Folder name under the external storage root. It forms part of _outputdir, the download
     * target in ResumableSub_dd_Complete and the text of the storage info dialog.
     */
    public static String _appfoldername = "";
    /**
     * Directory that holds the converted files. It stays empty until _activity_create builds it
     * from the external root and _appfoldername.
     */
    public static String _outputdir = "";
    public static RuntimePermissions _runtimepermissions = null;
    public static String _apiversion = "";
    public static boolean _dabypassad = false;
    /**
     * Height in pixels of one file list row, set to 150dip each time a row is built.
     */
    public static int _itemheight = 0;
    /**
     * Wrapper for this activity, created in afterFirstLayout. onPause checks it for null to skip
     * an instance that never finished creation.
     */
    ActivityWrapper _activity;
    /**
     * Per-instance BA bound to this activity's layout. afterFirstLayout creates it, and dialogs,
     * layout loading and sleeps in the resumable subs use it.
     */
    BA activityBA;
    /**
     * Root view set as content; WaitForLayout reads its width to detect the first layout pass.
     */
    BALayout layout;
    /**
     * Items registered through addMenuItem; onCreateOptionsMenu turns them into real menu entries.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Caches whether the keypress and keyup subs exist, so the lookup runs only on the first key
     * event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public RSPopupMenu fileMenu = null;
    public tastytoastWrapper toaster = null;
    /**
     * After InitializeContext it wraps this activity. Its RunMethod calls "totalSpace",
     * "busySpace" and "toValidFileName" therefore reach the public methods declared in this class.
     */
    public JavaObject storageInfo = null;
    public AdViewWrapper adBannerTop = null;
    public AdViewWrapper adBannerBottom = null;
    public AdViewWrapper.InterstitialAdWrapper interstitialAd = null;
    public ButtonWrapper menuButton = null;
    public RSPopupMenu mainMenu = null;
    public BottomNavigationViewWrapper bottomNav = null;
    public AnimatedGifViewWrapper loadingGif = null;
    public LabelWrapper adLabel = null;
    public PanelWrapper filesPanel = null;
    public PanelWrapper convertPanel = null;
    public BottomNavigationItemWrapper convertTab = null;
    public BottomNavigationItemWrapper filesTab = null;
    public PanelWrapper adPanel = null;
    public customlistview fileList = null;
    public ButtonWrapper openImageButton = null;
    public ImageViewWrapper fileIcon = null;
    public LabelWrapper fileNameLabel = null;
    public LabelWrapper fileTimeLabel = null;
    public ButtonWrapper itemMenuButton = null;
    public PanelWrapper itemPanel = null;
    /**
     * Initialised in _activity_create with the localized "backagain" text; _activity_keypress
     * passes the back key to its _taptoclose.
     */
    public ExitDialog exitDialog = null;
    public ButtonWrapper moreAppsButton = null;
    public LabelWrapper appNameLabel = null;
    public PanelWrapper downloadPanel = null;
    public LabelWrapper statusLabel = null;
    public ButtonWrapper convertButton = null;
    public NumberProgressBarWrapper progressBar = null;
    public ImageViewWrapper previewImage = null;
    public AVLoadingIndicatorViewWrapper loadingIndicator = null;
    public ButtonWrapper newConvertButton = null;
    public LabelWrapper howToLabel = null;
    public starter _starter = null;
    public downloader _downloader = null;
    public utilsmodule _utilsmodule = null;
    public feedbackutils _feedbackutils = null;
    public GlobalsModule _globalsmodule = null;
    public uploader _uploader = null;
    public LanguageSelectActivity _languageselectactivity = null;
    public ConversionOptionsActivity _conversionoptionsactivity = null;
    public ImageCropActivity _imagecropactivity = null;
    public mediadownloadservice _mediadownloadservice = null;
    public sharedmodule _sharedmodule = null;
    public httputils2service _httputils2service = null;
    public b4xcollections _b4xcollections = null;

    /**
     * On the first run in the process this creates processBA and sets the device scale. On later
     * runs it finishes any paused earlier instance still held in previousOne. The content view is
     * a fresh BALayout, and the real setup waits until WaitForLayout sees that layout measured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "belritor.convert.jpg.to.excel.image.to.excel",
                    "belritor.convert.jpg.to.excel.image.to.excel.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // The screen counts as paused until afterFirstLayout or ResumeMessage unpauses it, which
        // happens only after activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the old instance's activity BA until afterFirstLayout stores the one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    /**
     * Runs once the layout has a size. The first check drops a late call from an instance that is
     * no longer current. The order matters: process globals, then the per-instance globals that
     * create the view wrappers, then activity_create, then activity_resume.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "belritor.convert.jpg.to.excel.image.to.excel",
                    "belritor.convert.jpg.to.excel.image.to.excel.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Restarts view id numbering for the views this instance creates.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // In shell mode the create is first routed through the shell and the activity wrapper
            // is set up again for it. In a normal run this block is skipped.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true,
                        "belritor.convert.jpg.to.excel.image.to.excel.main", processBA, activityBA, _activity,
                        Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared after the first create, so later instances in the same process get false.
            isFirst = false;
            // Checked again because mostCurrent can change while activity_create runs. Resume is
            // raised only for the instance that is still current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // Rebuilds the options menu by reflection, so items added during activity_create
                // appear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Collects menu items that are registered before the options menu is built. The list is
     * created on the first item, so it stays null when no items are added.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    /**
     * A hook that handles the menu takes precedence. Otherwise each collected item becomes an
     * entry whose click raises "<eventname>_click", with the event name in lower case. The method
     * returns false only when no hook handled the menu and no items exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Any reflection failure is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem bmi : menuItems) {
                MenuItem mi = menu.add(bmi.title);
                if (bmi.drawable != null) {
                    mi.setIcon(bmi.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (bmi.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class)
                                    .invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    /**
     * The home button raises activity_actionbarhomeclick and consumes the click. Other items go to
     * the default handling, because collected items already have their own click listeners.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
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

    /**
     * Focus changes are forwarded only when the sub exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Returns the class that serves as the event target for the jobs, uploads and downloads
     * started from the static subs.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Order: hooks first, then activity_keypress if it exists, then the default handling. On API
     * 18 and later the back key is handled on a posted runnable and reported as consumed at once,
     * so the sub's answer is acted on later. Any other key runs the sub inline and falls through
     * when it returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            if (keyCode == KeyCodes.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A hook that returns true consumes the key. Otherwise, if activity_keyup exists, a true or
     * null result consumes the key, and false passes it to the default handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the new intent so later getIntent calls see it before the hooks run.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    /**
     * Returns early for an instance that never finished creation or is no longer current.
     * Otherwise it dismisses open message boxes, raises activity_pause with the finishing flag,
     * then clears mostCurrent. A pause without finishing is kept in previousOne so a later
     * onCreate can finish it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null || this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null) {
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    /**
     * Makes this instance current again. activityBA is still null on the first resume after
     * creation, because afterFirstLayout raises that first activity_resume itself. Later resumes
     * post the event through ResumeMessage.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Passes the result to the runtime so it reaches whatever started the request. The hooks
     * receive only the two codes, not the data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    /**
     * Raises the "globals" event, which runs _globals and creates fresh view wrappers for the new
     * instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * The results array is in the same order as the permissions array, so index i pairs each name
     * with its result. Each pair reaches _activity_permissionresult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Each permission is raised as its own event.
            Object[] o = {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True while this activity or any of the three other listed activities has a live instance.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null || LanguageSelectActivity.mostCurrent != null
                || ConversionOptionsActivity.mostCurrent != null || ImageCropActivity.mostCurrent != null;
    }

    /**
     * Builds the main screen. exitDialog is initialised before the "main" layout loads into the
     * wrappers that _globals created. The output folder is made right away when write permission
     * is already granted; otherwise the permission dialog chain makes it after the grant.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent.exitDialog._initialize(processBA, starter._viethoa._localize("backagain"));
        mostCurrent._activity.LoadLayout("main", mostCurrent.activityBA);
        // The loading dialog cannot be cancelled by the user and stays up while the config
        // downloads.
        Common.ProgressDialogShow2(mostCurrent.activityBA,
                BA.ObjectToCharSequence("Loading....Please connect to Internet to use!!"), false);
        mostCurrent.howToLabel.setText(BA.ObjectToCharSequence(starter._viethoa._localize("howtouse")));
        mostCurrent.openImageButton.setText(BA.ObjectToCharSequence(BA.ObjectToString(Common.Chr(61893))
                + starter._viethoa._localize("openimage")));
        mostCurrent.toaster.Initialize(processBA);
        // Only starts the config download; the body is handled later in _jobdone.
        _fetch_data_online();
        mostCurrent.appNameLabel.setText(BA.ObjectToCharSequence(starter._viethoa._localize("app_name")));
        mostCurrent.loadingGif.Load(File.getDirAssets(), "loading.gif", false);
        mostCurrent.bottomNav.setItemActiveColorWithoutColoredBackground(Colors.White);
        mostCurrent.bottomNav.setColor(Colors.White);
        mostCurrent.bottomNav.isColoredBackground(true);
        // Tab 0 is Convert and tab 1 is Files. _bottomnav_onnavigationitemclick, _datavethanhcong
        // and _mainmenu_menuitemclick all use these indexes.
        mostCurrent.convertTab.Initialize(processBA, "Convert", Colors.White, "downloadicon2");
        mostCurrent.bottomNav.addTab(mostCurrent.convertTab.getObject());
        mostCurrent.filesTab.Initialize(processBA, "Files", Colors.White, "albumicon2");
        mostCurrent.bottomNav.addTab(mostCurrent.filesTab.getObject());
        mostCurrent.bottomNav.isWithText(true);
        mostCurrent.bottomNav.setTextActiveSize(23.0F);
        mostCurrent.bottomNav.setTextInactiveSize(18.0F);
        // Must be initialised before _hopthoai_thongtinodia or the naming step in
        // ResumableSub_upfileimage_Complete calls methods through it.
        mostCurrent.storageInfo.InitializeContext(processBA);
        _selectedfilename = "";
        // For example, an external root of /storage/emulated/0 gives
        // /storage/emulated/0/Image-To-Excel.
        _outputdir = File.getDirRootExternal() + "/" + _appfoldername;
        if (!_runtimepermissions.Check("android.permission.WRITE_EXTERNAL_STORAGE")) {
            _dialog_request_permission();
        } else {
            File.MakeDir(File.getDirRootExternal(), _appfoldername);
        }
        // The bar is styled here but hidden until upload or download progress arrives.
        mostCurrent.progressBar.setProgressTextSize(25.0F);
        mostCurrent.progressBar.setReachedBarHeight(Common.DipToCurrent(35));
        mostCurrent.progressBar.setVisible(false);
        mostCurrent.loadingIndicator.setVisible(false);
        return "";
    }

    /**
     * The back key goes to the exit helper and returns true. HandleKeyDelayed treats true as
     * handled, so it does not finish the activity itself. Other keys return false and fall through
     * to the default handling.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == KeyCodes.KEYCODE_BACK) {
            mostCurrent.exitDialog._taptoclose();
            return true;
        }
        return false;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    /**
     * A denial shows the request dialog again, so the user is asked until they grant it. A grant
     * creates the output folder. Results for other permissions are ignored.
     */
    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        if (_permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (!_result) {
                _dialog_request_permission();
            } else {
                File.MakeDir(File.getDirRootExternal(), _appfoldername);
            }
        }
        return "";
    }

    /**
     * Runs as a resumable sub because it yields between drawing the preview and switching the
     * buttons.
     */
    public static void _activity_resume() throws Exception {
        new ResumableSub_Activity_Resume(null).resume(processBA, null);
    }

    /**
     * Adds an entry straight to the popup's Android Menu by reflection: add(groupId 0, itemId,
     * order, title). The title is the styled text from _createfastring. The item id is the value
     * the matching menuitemclick handler compares, and the order sets the position.
     */
    public static String _addmenuitem(RSPopupMenu _popupmenu, int _itemid, int _order, String _title, int _fontcolor)
            throws Exception {
        JavaObject _jo = new JavaObject();
        _jo.setObject(_popupmenu.getObject());
        _jo.RunMethodJO("getMenu", (Object[]) Common.Null)
                .RunMethod("add", new Object[]{0, _itemid, _order, _createfastring(_title, _fontcolor).getObject()});
        return "";
    }

    /**
     * Picks the banner height from the screen height in dips, which is the pixel height divided by
     * the scale. For example, 1920 px at scale 3 gives 640, which falls in the 401–720 band and
     * returns 50dip. Above 720 it returns 90dip, and at 400 or below it returns 32dip.
     */
    public static int _admobheightreturn() throws Exception {
        int _screen_height = (int) ((double) Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height
                / Common.GetDeviceLayoutValues(mostCurrent.activityBA).Scale);
        if (_screen_height > 720) {
            return Common.DipToCurrent(90);
        } else if (_screen_height > 400 && _screen_height <= 720) {
            return Common.DipToCurrent(50);
        } else if (_screen_height <= 400) {
            return Common.DipToCurrent(32);
        }
        return 0;
    }

    public static String _alertdialog_oncancel() throws Exception {
        return "";
    }

    /**
     * The positive button of the delete confirmation deletes the file whose name
     * _itemmenubutton_click stored as the list view's tag. The list is then rebuilt so the row
     * disappears.
     */
    public static String _alertdialog_onclick(int _value, int _which) throws Exception {
        if (_which == DialogResponse.POSITIVE) {
            _deletefile(BA.ObjectToString(mostCurrent.fileList._asview().getTag()));
            _hien_thi_downloaded_files();
        }
        return "";
    }

    /**
     * Handles the rating dialog built by _xin5sao. Positive opens this app's store page, negative
     * starts an email feedback, and cancel shows the interstitial.
     */
    public static String _alertdialogxinsao_onclick(int _value, int _which) throws Exception {
        if (_which == DialogResponse.POSITIVE) {
            IntentWrapper _views = new IntentWrapper();
            _views.Initialize("android.intent.action.VIEW", "market://details?id=" + B4AApplication.getPackageName());
            Common.StartActivity(processBA, _views.getObject());
        }
        if (_which == DialogResponse.NEGATIVE) {
            feedbackutils._emailfeedback(mostCurrent.activityBA, "Suggest for app " + B4AApplication.getLabelName(),
                    "Suggest:");
        }
        if (_which == DialogResponse.CANCEL) {
            _show_full_ads();
        }
        // The thank-you toast shows for every button, whichever branch ran.
        Common.ToastMessageShow(BA.ObjectToCharSequence("Thank you !!"), true);
        return "";
    }

    /**
     * Returns the convert screen to its start state. It clears the selection, shows only the
     * open-image button and the how-to text, and hides the preview, the progress bar, the spinner
     * and both convert buttons.
     */
    public static String _batdauchuyenfilemoi() throws Exception {
        _selectedfilename = "";
        mostCurrent.loadingIndicator.setVisible(false);
        mostCurrent.openImageButton.setVisible(true);
        mostCurrent.convertButton.setVisible(false);
        mostCurrent.newConvertButton.setVisible(false);
        mostCurrent.statusLabel.setText(BA.ObjectToCharSequence(""));
        mostCurrent.previewImage.setVisible(false);
        mostCurrent.progressBar.setVisible(false);
        mostCurrent.howToLabel.setVisible(true);
        return "";
    }

    public static String _bbcodeview1_linkclicked(String _url) throws Exception {
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_url));
        return "";
    }

    /**
     * Builds one file row. It loads the "fileitem" layout into a new panel _itemwidth wide and
     * 150dip high, tags the panel and its menu button with the file name, and sets the name and
     * time texts. The shared fields fileNameLabel, fileTimeLabel, itemMenuButton and fileIcon are
     * written right after that LoadLayout, for the row just loaded.
     */
    public static PanelWrapper _create_item_list_media(String _title, String _bodytext, int _itemwidth) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        _itemheight = Common.DipToCurrent(150);
        _p.SetLayoutAnimated(0, 0, 0, _itemwidth, _itemheight);
        _p.LoadLayout("fileitem", mostCurrent.activityBA);
        _p.setTag(_title);
        mostCurrent.itemMenuButton.setTag(_title);
        // The name label is fixed to 1 line and the time label to 3 lines.
        _setlines(mostCurrent.fileNameLabel, 1);
        _setlines(mostCurrent.fileTimeLabel, 3);
        mostCurrent.fileNameLabel.setText(BA.ObjectToCharSequence(_title));
        mostCurrent.fileTimeLabel.setText(BA.ObjectToCharSequence(_bodytext));
        // Only csv, xls and xlsx get an icon from assets, matched case-insensitively. A failed
        // bitmap load is recorded and the row is still returned.
        try {
            if (_getfileextension(_title).toLowerCase().equals("csv")) {
                mostCurrent.fileIcon.setBitmap(Common.LoadBitmapSample(File.getDirAssets(), "csv.png",
                        Common.DipToCurrent(70), Common.DipToCurrent(70)).getObject());
            }
            if (_getfileextension(_title).toLowerCase().equals("xls")) {
                mostCurrent.fileIcon.setBitmap(Common.LoadBitmapSample(File.getDirAssets(), "xls.png",
                        Common.DipToCurrent(70), Common.DipToCurrent(70)).getObject());
            }
            if (_getfileextension(_title).toLowerCase().equals("xlsx")) {
                mostCurrent.fileIcon.setBitmap(Common.LoadBitmapSample(File.getDirAssets(), "xlsx.png",
                        Common.DipToCurrent(70), Common.DipToCurrent(70)).getObject());
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        // Wraps the same view group back into a PanelWrapper for the caller.
        return (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _p.getObject());
    }

    /**
     * Gives the whole text one color, the FontAwesome typeface and 1.1× relative size, so a
     * leading glyph character and the label text after it render together.
     */
    public static RichStringBuilder.RichString _createfastring(String _text, int _color) throws Exception {
        RichStringBuilder.RichString _fatext = new RichStringBuilder.RichString();
        _fatext.Initialize(BA.ObjectToCharSequence(_text));
        _fatext.Color(_color, 0, _fatext.getLength())
                .TypefaceCustom(TypefaceWrapper.getFONTAWESOME(), 0, _fatext.getLength())
                .RelativeSize(1.1F, 0, _fatext.getLength());
        return _fatext;
    }

    /**
     * Builds a content URI for folder/path through the platform FileProvider, with the authority
     * "<package>.provider". getUriForFile succeeds only when the app declares a provider with that
     * authority covering the folder.
     */
    public static Object _createfileprovideruri(String _folder, String _path) throws Exception {
        JavaObject _filehelper = new JavaObject();
        JavaObject _context = new JavaObject();
        _context.InitializeContext(processBA);
        _filehelper.InitializeStatic("androidx.core.content.FileProvider");
        JavaObject _file = new JavaObject();
        _file.InitializeNewInstance("java.io.File", new Object[]{_folder, _path});
        return _filehelper.RunMethod("getUriForFile", new Object[]{_context.getObject(),
                B4AApplication.getPackageName() + ".provider", _file.getObject()});
    }

    /**
     * Runs the finishing steps for a saved file: success toast, media scan, reset of the convert
     * screen, switch to the Files tab, and a rating request.
     */
    public static String _datavethanhcong(Map _mapresult) throws Exception {
        mostCurrent.toaster.showSuccessToast(starter._viethoa._localize("success"));
        _scanmediafile(BA.ObjectToString(_mapresult.Get("filename")));
        _batdauchuyenfilemoi();
        mostCurrent.bottomNav.selectTab(1);
        _xin5sao();
        return "";
    }

    /**
     * Passes the map, with keys "linktai" and "filename", to the download service through its
     * static field. The field must be set before StartService. The status text and the spinner
     * stay visible while the service works.
     */
    public static String _day_ra_tai(Map _maptai) throws Exception {
        mostCurrent.statusLabel.setText(BA.ObjectToCharSequence("Saving converted documents ....."));
        mostCurrent.loadingIndicator.setVisible(true);
        mediadownloadservice._media_url = _maptai;
        Common.StartService(processBA, mediadownloadservice.getObject());
        return "";
    }

    /**
     * Older download path. The map is stored as downloadPanel's tag for ResumableSub_dd_Complete
     * to read back, and the downloader raises "dd" events, _dd_progress and _dd_complete, on this
     * class.
     */
    public static String _day_ra_tai_cu(Map _maptai) throws Exception {
        mostCurrent.downloadPanel.setTag(_maptai.getObject());
        downloader._downloaddata _dd = new downloader._downloaddata();
        _dd.url = BA.ObjectToString(_maptai.Get("linktai"));
        _dd.EventName = "dd";
        _dd.Target = getObject();
        Common.CallSubDelayed2(processBA, downloader.getObject(), "StartDownload", _dd);
        return "";
    }

    public static void _dd_complete(downloadjob _job) throws Exception {
        new ResumableSub_dd_Complete(null, _job).resume(processBA, null);
    }

    /**
     * Shows progress as text and on the bar. For example, 512000 of 1024000 bytes reads "Saving
     * 50%-500KB / 1000KB" and sets the bar to 50. The bar value is parsed back from the same
     * rounded percent string.
     */
    public static String _dd_progress(long _totalbytesread, long _totalbytesexpected) throws Exception {
        mostCurrent.statusLabel.setText(BA.ObjectToCharSequence("Saving "
                + Common.NumberFormat((double) _totalbytesread / _totalbytesexpected * 100.0, 0, 0) + "%-"
                + Common.NumberFormat(_totalbytesread / 1024.0, 0, 0) + "KB / "
                + Common.NumberFormat(_totalbytesexpected / 1024.0, 0, 0) + "KB"));
        mostCurrent.progressBar.setProgress((int) Double.parseDouble(
                Common.NumberFormat((double) _totalbytesread / _totalbytesexpected * 100.0, 0, 0)));
        mostCurrent.progressBar.setProgressTextSize(25.0F);
        mostCurrent.progressBar.setSuffix("%");
        mostCurrent.progressBar.setVisible(true);
        mostCurrent.progressBar.setProgressTextVisible(true);
        return "";
    }

    /**
     * Deletes the file from _outputdir. A failure is recorded and otherwise ignored, and the
     * caller rebuilds the list either way.
     */
    public static String _deletefile(String _name) throws Exception {
        try {
            File.Delete(_outputdir, _name);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Explains before it asks: the dialog's OK leads to the system request, whose answer comes
     * back through _activity_permissionresult.
     */
    public static void _dialog_request_permission() throws Exception {
        new ResumableSub_dialog_request_permission(null).resume(processBA, null);
    }

    public static void _msgbox_result(int _result) throws Exception {}

    public static String _scanmediafile(String _name) throws Exception {
        String _path = File.Combine(_outputdir, _name);
        if (Phone.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IntentWrapper _views = new IntentWrapper();
            _views.Initialize("android.intent.action.MEDIA_SCANNER_SCAN_FILE", "file://" + _path);
            Phone.SendBroadcastIntent(_views.getObject());
        } else {
            JavaObject _intent = new JavaObject();
            _intent.InitializeContext(processBA);
            JavaObject _objfile = new JavaObject();
            _objfile.InitializeStatic("android.media.MediaScannerConnection");
            Object _ometadata = _objfile.CreateEventFromUI(processBA,
                    "android.media.MediaScannerConnection.OnScanCompletedListener", "ScanCompleted", Common.Null);
            _objfile.RunMethod("scanFile", new Object[]{_intent.getObject(), new String[]{_path},
                    new String[]{BA.ObjectToString(Common.Null)}, _ometadata});
        }
        return "";
    }

    /**
     * Starts the config download as a job named "fetch_data_online" with a five-minute timeout of
     * 300000 ms. That name is how ResumableSub_JobDone recognises the job. If starting it throws,
     * only a toast appears.
     */
    public static String _fetch_data_online() throws Exception {
        try {
            httpjob _j = new httpjob();
            _j._initialize(processBA, "fetch_data_online", getObject());
            _j._getrequest().setTimeout(300000);
            _j._download("https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY");
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.ToastMessageShow(BA.ObjectToCharSequence("An error occurred, please try again"), false);
        }
        return "";
    }

    /**
     * Draws the bitmap letterboxed: it fills the view along the side where the bitmap is
     * relatively wider and is centred along the other side. For example, a 400×200 bitmap in a
     * 300×300 view takes the first branch: diff = (300 − 200/400×300)/2 = 75, so it fills
     * (0,75)-(300,225). The view must already have its size.
     */
    public static String _fitcenterbitmap(ImageViewWrapper _imageview, String _dir, String _filename) throws Exception {
        CanvasWrapper.BitmapWrapper _bitmap = Common.LoadBitmap(_dir, _filename);
        CanvasWrapper _cvs = new CanvasWrapper();
        _cvs.Initialize(_imageview.getObject());
        CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
        if ((double) _bitmap.getWidth() / _bitmap.getHeight() > (double) _imageview.getWidth() / _imageview.getHeight()) {
            int _diff = (int) ((_imageview.getHeight()
                    - (double) _bitmap.getHeight() / _bitmap.getWidth() * _imageview.getWidth()) / 2.0);
            _r.Initialize(0, _diff, _imageview.getWidth(), _imageview.getHeight() - _diff);
        } else {
            int _diff = (int) ((_imageview.getWidth()
                    - (double) _bitmap.getWidth() / _bitmap.getHeight() * _imageview.getHeight()) / 2.0);
            _r.Initialize(_diff, 0, _imageview.getWidth() - _diff, _imageview.getHeight());
        }
        // A null source rectangle draws the whole bitmap into the target rectangle.
        _cvs.DrawBitmap(_bitmap.getObject(), (Rect) Common.Null, _r.getObject());
        _imageview.Invalidate();
        return "";
    }

    /**
     * Turns a glyph string into a drawable. It draws the text in the given color, centred
     * horizontally, on a canvas over a 32dip square panel, then takes a bitmap from the canvas.
     * The canvas is released after the drawable is built.
     */
    public static BitmapDrawable _fontawesometobitmap(String _text, float _size, int _color) throws Exception {
        PanelWrapper _p = new PanelWrapper();
        _p.setObject((ViewGroup) B4XViewWrapper.XUI.CreatePanel(processBA, "").getObject());
        _p.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(32), Common.DipToCurrent(32));
        B4XCanvas _cvs = new B4XCanvas();
        _cvs.Initialize((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _p.getObject()));
        B4XViewWrapper.B4XFont _xfnt = B4XViewWrapper.XUI.CreateFont(TypefaceWrapper.getFONTAWESOME(), _size);
        B4XCanvas.B4XRect _r = _cvs.MeasureText(_text, _xfnt);
        int _y = (int) (_cvs.getTargetRect().getCenterX() - _r.getHeight() / 2.0 - _r.getTop());
        _cvs.DrawText(processBA, _text, _cvs.getTargetRect().getCenterX(), _y, _xfnt, _color,
                BA.getEnumFromString(Paint.Align.class, "CENTER"));
        B4XViewWrapper.B4XBitmapWrapper _b = _cvs.CreateBitmap();
        BitmapDrawable _l = new BitmapDrawable();
        _l.Initialize(_b.getObject());
        _cvs.Release();
        return _l;
    }

    /**
     * Runs for each new instance through the "globals" event and replaces every view field with an
     * empty wrapper, so no wrapper from an earlier instance is reused.
     */
    public static String _globals() throws Exception {
        mostCurrent.fileMenu = new RSPopupMenu();
        mostCurrent.toaster = new tastytoastWrapper();
        mostCurrent.storageInfo = new JavaObject();
        mostCurrent.adBannerTop = new AdViewWrapper();
        mostCurrent.adBannerBottom = new AdViewWrapper();
        mostCurrent.interstitialAd = new AdViewWrapper.InterstitialAdWrapper();
        mostCurrent.menuButton = new ButtonWrapper();
        mostCurrent.mainMenu = new RSPopupMenu();
        mostCurrent.bottomNav = new BottomNavigationViewWrapper();
        mostCurrent.loadingGif = new AnimatedGifViewWrapper();
        mostCurrent.adLabel = new LabelWrapper();
        mostCurrent.filesPanel = new PanelWrapper();
        mostCurrent.convertPanel = new PanelWrapper();
        mostCurrent.convertTab = new BottomNavigationItemWrapper();
        mostCurrent.filesTab = new BottomNavigationItemWrapper();
        mostCurrent.adPanel = new PanelWrapper();
        mostCurrent.fileList = new customlistview();
        mostCurrent.openImageButton = new ButtonWrapper();
        mostCurrent.fileIcon = new ImageViewWrapper();
        mostCurrent.fileNameLabel = new LabelWrapper();
        mostCurrent.fileTimeLabel = new LabelWrapper();
        mostCurrent.itemMenuButton = new ButtonWrapper();
        mostCurrent.itemPanel = new PanelWrapper();
        _itemheight = 0;
        mostCurrent.exitDialog = new ExitDialog();
        mostCurrent.moreAppsButton = new ButtonWrapper();
        mostCurrent.appNameLabel = new LabelWrapper();
        mostCurrent.downloadPanel = new PanelWrapper();
        mostCurrent.statusLabel = new LabelWrapper();
        mostCurrent.convertButton = new ButtonWrapper();
        mostCurrent.progressBar = new NumberProgressBarWrapper();
        mostCurrent.previewImage = new ImageViewWrapper();
        mostCurrent.loadingIndicator = new AVLoadingIndicatorViewWrapper();
        mostCurrent.newConvertButton = new ButtonWrapper();
        mostCurrent.howToLabel = new LabelWrapper();
        return "";
    }

    public static String _filemenu_dismiss() throws Exception {
        return "";
    }

    /**
     * The file name comes from the list view's tag, set by _itemmenubutton_click. Item 3 opens the
     * file, 4 shares it and 5 asks for delete confirmation. The dialog's event name "AlertDialog"
     * routes the answer to _alertdialog_onclick. The method always returns false.
     */
    public static boolean _filemenu_menuitemclick(int _itemid) throws Exception {
        String _path = BA.ObjectToString(mostCurrent.fileList._asview().getTag());
        if (_itemid == 3) {
            _sharefile(_path, true);
        }
        if (_itemid == 4) {
            _sharefile(_path, false);
        }
        if (_itemid == 5) {
            AlertDialogBuilder _dialog = new AlertDialogBuilder();
            _dialog.Initialize(mostCurrent.activityBA, "AlertDialog");
            _dialog.setCancelable(true)
                    .setNegativeButton(BA.ObjectToCharSequence(starter._viethoa._localize("cancel")))
                    .setPositiveButton(BA.ObjectToCharSequence(starter._viethoa._localize("delete")))
                    .setIcon2(_fontawesometobitmap(BA.ObjectToString(Common.Chr(61736)), 30.0F, Colors.Red).getObject())
                    .setTitle(BA.ObjectToCharSequence(starter._viethoa._localize("delete") + "?"))
                    .setMessage(BA.ObjectToCharSequence(starter._viethoa._localize("doyoudelete") + "?"))
                    .show();
        }
        return false;
    }

    public static String _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response, String _reason,
            int _statuscode, int _taskid) throws Exception {
        return "";
    }

    public static String _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response, int _taskid)
            throws Exception {
        return "";
    }

    /**
     * Rebuilds the Files list: it clears the list, then adds one row per file in _outputdir,
     * newest first. Each row's value is the file name that _filelist_itemclick later receives, and
     * the row text is the last-modified time and date.
     */
    public static String _hien_thi_downloaded_files() throws Exception {
        mostCurrent.fileList._clear();
        List _files = _listfilesbydate(_outputdir);
        // limit is size − 1, so an empty directory runs the loop zero times.
        int limit = _files.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            _fileandtime _fi = (_fileandtime) _files.Get(_i);
            mostCurrent.fileList._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    _create_item_list_media(_fi.Name, DateTime.Time(_fi.Time) + " - " + DateTime.Date(_fi.Time),
                            mostCurrent.fileList._asview().getWidth()).getObject()), _fi.Name);
        }
        // Scrolls to the top only when at least one row exists.
        if (mostCurrent.fileList._getsize() > 0) {
            mostCurrent.fileList._jumptoitem(0);
        }
        return "";
    }

    /**
     * The event name "promptads" sends the pressed button's text to _promptads_click.
     */
    public static String _hopthoai_moads() throws Exception {
        colordialogwrapper _d = new colordialogwrapper();
        _d.Initialize(mostCurrent.activityBA, "promptads");
        _d.setTitle("ADS From Google");
        _d.setAnimationEnable(true);
        _d.setContentText("Fullscreen ADS From Google Admob");
        _d.Show("OK", "Cancel");
        return "";
    }

    /**
     * The event name "promptmoreapps" sends the answer to _promptmoreapps_click.
     */
    public static String _hopthoai_mofamilyads() throws Exception {
        colordialogwrapper _d = new colordialogwrapper();
        _d.Initialize(mostCurrent.activityBA, "promptmoreapps");
        _d.setTitle(starter._viethoa._localize("moreapps"));
        _d.setAnimationEnable(true);
        _d.setContentText(starter._viethoa._localize("moreappsdes"));
        _d.Show("OK", "Cancel");
        return "";
    }

    /**
     * Reads total and used bytes through storageInfo, which calls totalSpace and busySpace in this
     * class. For example, used 44000000000 and total 64000000000 give the content
     * "Phone/Image-To-Excel", a line break, and "44GB/64GB".
     */
    public static String _hopthoai_thongtinodia() throws Exception {
        long _totalspace = BA.ObjectToLongNumber(mostCurrent.storageInfo.RunMethod("totalSpace", (Object[]) Common.Null));
        long _busyspace = BA.ObjectToLongNumber(mostCurrent.storageInfo.RunMethod("busySpace", (Object[]) Common.Null));
        promptdialogwrapper _d = new promptdialogwrapper();
        _d.Initialize(mostCurrent.activityBA, "promptodia");
        _d.setDialogType(_d.getDIALOG_TYPE_INFO());
        _d.setTitle(starter._viethoa._localize("appfolder"));
        _d.setAnimationEnable(true);
        _d.setContentText("Phone/" + _appfoldername + "\n" + _returnformatted(_busyspace, "")
                + _returnformatted(_totalspace, "/"));
        _d.Show("OK", "");
        return "";
    }

    public static String _iad_ready(boolean _ready) throws Exception {
        return "";
    }

    // Random lowercase letters a-z.
    public static String _randomstring(int _length) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        // Runs _length times, so a length of zero or less returns an empty string.
        for (int _i = 1; _i <= _length; _i++) {
            _sb.Append(BA.ObjectToString(Common.Chr(Common.Rnd(97, 123))));
        }
        return _sb.ToString();
    }

    /**
     * Starts a download and returns a wrapper the caller can wait on. The wrapper completes with
     * the job's success flag once the job is released.
     */
    public static Common.ResumableSubWrapper _downloadtofile(String _url, String _dir, String _filename)
            throws Exception {
        ResumableSub_downloadtofile rsub = new ResumableSub_downloadtofile(null, _url, _dir, _filename);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Rebuilds the main popup on every click, anchored to menuButton. The item ids 0, 2, 3, 4, 5,
     * 7 and 8 are what _mainmenu_menuitemclick dispatches on, and the order arguments set the
     * display order.
     */
    public static String _menubutton_click() throws Exception {
        mostCurrent.mainMenu.Initialize(mostCurrent.activityBA, "mainmenu",
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                        mostCurrent.menuButton.getObject()));
        _addmenuitem(mostCurrent.mainMenu, 0, 0, BA.ObjectToString(Common.Chr(61686)) + "  "
                + starter._viethoa._localize("convertotherimage"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 2, 3, BA.ObjectToString(Common.Chr(61920)) + "  "
                + starter._viethoa._localize("shareappmenu"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 3, 4, BA.ObjectToString(Common.Chr(61445)) + "  "
                + starter._viethoa._localize("rateapp"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 4, 5, BA.ObjectToString(Common.Chr(62074)) + "  "
                + starter._viethoa._localize("feedbackmenu"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 5, 6, BA.ObjectToString(Common.Chr(61550)) + "  "
                + starter._viethoa._localize("privacy"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 7, 7, BA.ObjectToString(Common.Chr(61449)) + "  "
                + starter._viethoa._localize("otherapps"), Colors.Black);
        _addmenuitem(mostCurrent.mainMenu, 8, 8, BA.ObjectToString(Common.Chr(61563)) + "  "
                + starter._viethoa._localize("appfolder"), Colors.Black);
        mostCurrent.mainMenu.Show();
        return "";
    }

    public static void _jobdone(httpjob _job) throws Exception {
        new ResumableSub_JobDone(null, _job).resume(processBA, null);
    }

    /**
     * Reads the folder and file name from the map that _convertbutton_click stored on the convert
     * button's tag, then queues an upload on the uploader module. Progress and completion come
     * back as upfileimage events on this class: _upfileimage_progress and _upfileimage_complete.
     */
    public static String _uploadimage() throws Exception {
        Map _map = new Map();
        _map.setObject((Map.MyMap) mostCurrent.convertButton.getTag());
        uploader._uploaddata _data = new uploader._uploaddata();
        _data.url = "https://www.109876543210.com/api/" + _apiversion + "/?action=upload&" + _uploadtoken;
        _data.EventName = "upfileimage";
        _data.Target = getObject();
        _data.folder = BA.ObjectToString(_map.Get("folder"));
        _data.filename = BA.ObjectToString(_map.Get("filename"));
        Common.CallSubDelayed2(processBA, uploader.getObject(), "StartUpload_Image", _data);
        return "";
    }

    /**
     * Packs the folder (the internal cache), the file name and the token into a map. Both buttons
     * are hidden first, so another conversion cannot be started from them while this one runs.
     */
    public static String _convertbutton_click() throws Exception {
        mostCurrent.convertButton.setVisible(false);
        mostCurrent.newConvertButton.setVisible(false);
        Map _map = new Map();
        _map.Initialize();
        _map.Put("folder", File.getDirInternalCache());
        _map.Put("filename", _selectedfilename);
        _map.Put("uploadtoken", _uploadtoken);
        // The tag map is read again by _uploadimage, and by the completion handler when it names
        // the saved file.
        mostCurrent.convertButton.setTag(_map.getObject());
        _uploadimage();
        return "";
    }

    /**
     * Pairs each file in the directory with its last-modified time. For example, files modified at
     * 1000, 3000 and 2000 ms come back ordered 3000, 2000, 1000.
     */
    public static List _listfilesbydate(String _dir) throws Exception {
        List _files = File.ListFiles(_dir);
        List _result = new List();
        _result.Initialize();
        int limit = _files.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            _fileandtime _fi = new _fileandtime();
            _fi.Name = BA.ObjectToString(_files.Get(_i));
            _fi.Time = File.LastModified(_dir, _fi.Name);
            _result.Add(_fi);
        }
        // false sorts descending, so the newest file comes first.
        _result.SortType("Time", false);
        return _result;
    }

    /**
     * Sets up two banners and an interstitial with the given ids. The top banner goes in adPanel
     * and the bottom one at the top of filesPanel. The file list then moves below that banner, and
     * its height is taken from filesPanel's height, so that height must already be set.
     */
    public static String _load_ads_online(String _bannerid, String _interstitialid) throws Exception {
        mostCurrent.adBannerTop.Initialize2(mostCurrent.activityBA, "adbannertop", _bannerid,
                AdViewWrapper.SIZE_SMART_BANNER);
        mostCurrent.adBannerBottom.Initialize2(mostCurrent.activityBA, "adbannerbottom", _bannerid,
                AdViewWrapper.SIZE_SMART_BANNER);
        mostCurrent.interstitialAd.Initialize(mostCurrent.activityBA, "interstitialad", _interstitialid);
        // The panel is 1dip taller than the banner.
        mostCurrent.adPanel.setHeight(_admobheightreturn() + Common.DipToCurrent(1));
        mostCurrent.adBannerTop.setColor(Colors.White);
        mostCurrent.adPanel.AddView(mostCurrent.adBannerTop.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), Common.PerXToCurrent(100.0F, mostCurrent.activityBA) - Common.DipToCurrent(4),
                _admobheightreturn());
        mostCurrent.adBannerTop.LoadAd();
        mostCurrent.adBannerBottom.setColor(Colors.White);
        mostCurrent.filesPanel.AddView(mostCurrent.adBannerBottom.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), Common.PerXToCurrent(100.0F, mostCurrent.activityBA), _admobheightreturn());
        // The list starts 1dip below the bottom banner and then fills the rest of filesPanel.
        mostCurrent.fileList._asview().setTop(_admobheightreturn() + Common.DipToCurrent(1));
        mostCurrent.fileList._asview().setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent.fileList._asview()
                .setHeight(mostCurrent.filesPanel.getHeight() - mostCurrent.fileList._asview().getTop());
        mostCurrent.adBannerBottom.LoadAd();
        mostCurrent.interstitialAd.LoadAd();
        return "";
    }

    /**
     * Reloads both banners without setting them up again, so _load_ads_online must have run first.
     */
    public static String _load_banner() throws Exception {
        mostCurrent.adBannerTop.LoadAd();
        mostCurrent.adBannerBottom.LoadAd();
        return "";
    }

    /**
     * The sender is the row's menu button, whose tag holds the file name. It is copied to the list
     * view's tag so _filemenu_menuitemclick and _alertdialog_onclick can read it later. The popup
     * is rebuilt for each row and anchored to that button.
     */
    public static String _itemmenubutton_click() throws Exception {
        ButtonWrapper _btn = new ButtonWrapper();
        _btn.setObject((Button) Common.Sender(mostCurrent.activityBA));
        mostCurrent.fileList._asview().setTag(_btn.getTag());
        mostCurrent.fileMenu.Initialize(mostCurrent.activityBA, "filemenu",
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                        _btn.getObject()));
        _addmenuitem(mostCurrent.fileMenu, 3, 3, BA.ObjectToString(Common.Chr(61564)) + "  "
                + starter._viethoa._localize("open"), Colors.Black);
        _addmenuitem(mostCurrent.fileMenu, 4, 4, BA.ObjectToString(Common.Chr(61920)) + "  "
                + starter._viethoa._localize("share"), Colors.Black);
        _addmenuitem(mostCurrent.fileMenu, 5, 5, BA.ObjectToString(Common.Chr(61944)) + "  "
                + starter._viethoa._localize("delete"), Colors.Black);
        mostCurrent.fileMenu.Show();
        return "";
    }

    /**
     * Loads the next interstitial after one closes; a load failure is recorded and ignored.
     */
    public static String _interstitialad_adclosed() throws Exception {
        try {
            mostCurrent.interstitialAd.LoadAd();
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Returns the text after the last "/". With no "/", lastIndexOf gives −1 and the whole string
     * comes back: "a/b/c.xls" gives "c.xls", and "c.xls" stays "c.xls".
     */
    public static String _getfilename(String _path) throws Exception {
        return _path.substring(_path.lastIndexOf("/") + 1);
    }

    /**
     * Returns the text after the last ".", without the dot: "scan.XLSX" gives "XLSX", which
     * callers lower-case. A name with no dot comes back whole.
     */
    public static String _getfileextension(String _path) throws Exception {
        return _path.substring(_path.lastIndexOf(".") + 1);
    }

    public static String _mainmenu_dismiss() throws Exception {
        return "";
    }

    /**
     * Dispatches the main popup ids. 0 switches to the Convert tab and resets it, 2 shares an app
     * link, 3 asks for a rating, 4 emails feedback, 5 opens the privacy page, 7 shows the
     * more-apps dialog and 8 shows storage info. The method always returns false.
     */
    public static boolean _mainmenu_menuitemclick(int _itemid) throws Exception {
        if (_itemid == 9) {
            feedbackutils._emailfeedback(mostCurrent.activityBA,
                    "Report DCMA for app : " + B4AApplication.getLabelName(), "Report DCMA for app ");
        }
        if (_itemid == 0) {
            mostCurrent.bottomNav.selectTab(0);
            _batdauchuyenfilemoi();
        }
        if (_itemid == 2) {
            _sharemessage(B4AApplication.getLabelName()
                    + " is a very good app! You can download here : https://play.google.com/store/apps/details?id="
                    + B4AApplication.getPackageName(), "choose");
        }
        if (_itemid == 3) {
            _xin5sao();
        } else {
            if (_itemid == 4) {
                feedbackutils._emailfeedback(mostCurrent.activityBA, "About app : " + B4AApplication.getLabelName(),
                        "Some things need improve: ");
            }
            if (_itemid == 5) {
                Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser(_privacyurl));
            }
            if (_itemid == 7) {
                _hopthoai_mofamilyads();
            }
            if (_itemid == 8) {
                _hopthoai_thongtinodia();
            }
        }
        return false;
    }

    /**
     * The flag is set before any module runs, so a module that throws is not retried; the
     * exception is rethrown unchecked. The modules run in the listed order, starting with this
     * class.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                starter._process_globals();
                downloader._process_globals();
                utilsmodule._process_globals();
                feedbackutils._process_globals();
                GlobalsModule._process_globals();
                uploader._process_globals();
                LanguageSelectActivity._process_globals();
                ConversionOptionsActivity._process_globals();
                ImageCropActivity._process_globals();
                mediadownloadservice._process_globals();
                sharedmodule._process_globals();
                httputils2service._process_globals();
                b4xcollections._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Process-wide defaults, set once by initializeProcessGlobals. The output format is "xls" and
     * the folder is "Image-To-Excel". The API version stays "1.40" until the config replaces it,
     * and _outputdir stays empty until _activity_create fills it.
     */
    public static String _process_globals() throws Exception {
        _uploadtoken = "";
        _selectedfilename = "";
        _targetformat = "xls";
        _xui = new B4XViewWrapper.XUI();
        _privacyurl = "https://privacy.example/policy";
        _moreappsurl = "";
        _gifscache = new Map();
        _appfoldername = "Image-To-Excel";
        _outputdir = "";
        _runtimepermissions = new RuntimePermissions();
        _apiversion = "1.40";
        _dabypassad = false;
        return "";
    }

    /**
     * Only the "OK" answer shows the interstitial.
     */
    public static String _promptads_click(String _result) throws Exception {
        Common.LogImpl("528377089", "Hien thi quang cao fukll", 0);
        if (_result.equals("OK")) {
            _show_full_ads();
        }
        return "";
    }

    public static String _promptmoreapps_click(String _result) throws Exception {
        if (_result.equals("OK")) {
            feedbackutils._xemthemapps(mostCurrent.activityBA, _moreappsurl);
        }
        return "";
    }

    public static String _progressbar_onprogresschange(int _oldval, int _newval) throws Exception {
        return "";
    }

    public static String _moreappsbutton_click() throws Exception {
        _hopthoai_mofamilyads();
        return "";
    }

    /**
     * Opens the crop screen. When this screen resumes, ResumableSub_Activity_Resume shows a
     * preview only if _selectedfilename is non-empty by then.
     */
    public static String _openimagebutton_click() throws Exception {
        Common.StartActivity(processBA, ImageCropActivity.getObject());
        return "";
    }

    /**
     * Chooses the unit by the digit count of the byte value, in powers of 1000: up to 3 digits
     * Bytes, 4–6 KB, 7–9 MB, 10 or more GB, with at most two decimals. _phay is put in front. For
     * example, 1234567 has 7 digits and gives "1.23MB"; 999 gives "999Bytes".
     */
    public static String _returnformatted(long _sizebytes, String _phay) throws Exception {
        String _identifysize = BA.NumberToString(_sizebytes);
        if (_identifysize.length() < 4) {
            return _phay + Common.NumberFormat(_sizebytes, 0, 2) + "Bytes";
        } else if (_identifysize.length() > 3 && _identifysize.length() < 7) {
            return _phay + Common.NumberFormat(_sizebytes / 1000.0, 0, 2) + "KB";
        } else if (_identifysize.length() > 6 && _identifysize.length() < 10) {
            return _phay + Common.NumberFormat(_sizebytes / 1E06, 0, 2) + "MB";
        } else if (_identifysize.length() > 9) {
            return _phay + Common.NumberFormat(_sizebytes / 1E09, 0, 2) + "GB";
        }
        return "";
    }

    /**
     * Callback for the scan listener set up in _scanmediafile; the scan result is ignored.
     */
    public static Object _scancompleted_event(String _path, Object[] _uri) throws Exception {
        return Common.Null;
    }

    /**
     * Calls TextView.setLines by reflection, which fixes the label's height at that many lines.
     */
    public static String _setlines(LabelWrapper _lb, int _lines) throws Exception {
        JavaObject _jo = new JavaObject();
        _jo.setObject(_lb.getObject());
        _jo.RunMethod("setLines", new Object[]{_lines});
        return "";
    }

    /**
     * Copies the file to the shared folder, then opens it when _open is true or shares it when
     * false.
     */
    public static void _sharefile(String _tenfile, boolean _open) throws Exception {
        new ResumableSub_sharefile(null, _tenfile, _open).resume(processBA, null);
    }

    public static void _complete(boolean _success) throws Exception {}

    /**
     * Builds the intent through intnt in this class, reached through the activity JavaObject.
     * "choose" in any letter case is passed as "choose"; anything else becomes "".
     */
    public static String _sharemessage(String _message, String _app) throws Exception {
        IntentWrapper _p = new IntentWrapper();
        JavaObject _r = new JavaObject();
        _r.InitializeContext(processBA);
        String _s;
        switch (BA.switchObjectToInt(_app.toLowerCase(), "choose")) {
            case 0:
                _s = "choose";
                break;
            default:
                _s = "";
                break;
        }
        _p.setObject((Intent) _r.RunMethod("intnt", (Object[]) new String[]{_message, _s}));
        Common.StartActivity(processBA, _p.getObject());
        return "";
    }

    /**
     * Shows the interstitial when one is loaded and then loads the next. When none is ready it
     * only starts loading, and nothing shows this time. Failures are recorded and ignored.
     */
    public static String _show_full_ads() throws Exception {
        try {
            if (mostCurrent.interstitialAd.getReady()) {
                mostCurrent.interstitialAd.Show();
                mostCurrent.interstitialAd.LoadAd();
            } else {
                mostCurrent.interstitialAd.LoadAd();
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Returns the text between _start and the next _finish, using the first or the last _start.
     * For example, x ocr_api_url="/api/1.52/"; with start ocr_api_url="/api/ and finish /"; gives
     * 1.52. If either marker is missing, substring receives −1 and throws, and the caught error
     * gives "".
     */
    public static String _strbetweenjpgexcel(String _fulltext, String _start, String _finish, boolean _takefirst)
            throws Exception {
        String _result;
        try {
            if (_takefirst) {
                int _posstart = _fulltext.indexOf(_start);
                int _posend = _posstart < 0 ? -1 : _fulltext.indexOf(_finish, _posstart);
                _result = _fulltext.substring(_posstart + _start.length(), _posend);
            } else {
                int _posstart = _fulltext.lastIndexOf(_start);
                int _posend = _posstart < 0 ? -1 : _fulltext.indexOf(_finish, _posstart);
                _result = _fulltext.substring(_posstart + _start.length(), _posend);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            _result = "";
        }
        return _result;
    }

    public static String _adlabel_click() throws Exception {
        _hopthoai_moads();
        return "";
    }

    /**
     * Maps a file extension, without regard to case, to the MIME type placed on the open and share
     * intents. For example, "report.XLSX" gives "application/vnd.ms-excel". Unknown extensions
     * give "".
     */
    public static String _travetypeintet(String _tenfile) throws Exception {
        if (_getfileextension(_tenfile).toLowerCase().equals("pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("html")) {
            return "text/html";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("txt")
                || _getfileextension(_tenfile).toLowerCase().equals("csv")) {
            return "text/plain";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("rtf")) {
            return "application/rtf";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("doc")
                || _getfileextension(_tenfile).toLowerCase().equals("docx")) {
            return "application/msword";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("xls")
                || _getfileextension(_tenfile).toLowerCase().equals("xlsx")) {
            return "application/vnd.ms-excel";
        } else if (_getfileextension(_tenfile).toLowerCase().equals("pdf")) {
            return "application/pdf";
        }
        return "";
    }

    public static void _upfileimage_complete(uploadjob _job) throws Exception {
        new ResumableSub_upfileimage_Complete(null, _job).resume(processBA, null);
    }

    /**
     * Uses the same text and bar arithmetic as _dd_progress, labelled "Reading" while the image
     * uploads. Any exception is recorded and ignored.
     */
    public static String _upfileimage_progress(long _totalbytesuploaded, long _totalbytesexpected) throws Exception {
        try {
            mostCurrent.statusLabel.setText(BA.ObjectToCharSequence("Reading "
                    + Common.NumberFormat((double) _totalbytesuploaded / _totalbytesexpected * 100.0, 0, 0) + "%-"
                    + Common.NumberFormat(_totalbytesuploaded / 1024.0, 0, 0) + "KB / "
                    + Common.NumberFormat(_totalbytesexpected / 1024.0, 0, 0) + "KB"));
            mostCurrent.progressBar.setProgress((int) Double.parseDouble(
                    Common.NumberFormat((double) _totalbytesuploaded / _totalbytesexpected * 100.0, 0, 0)));
            mostCurrent.progressBar.setProgressTextSize(25.0F);
            mostCurrent.progressBar.setSuffix("%");
            mostCurrent.progressBar.setVisible(true);
            mostCurrent.progressBar.setProgressTextVisible(true);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * _value is the file name stored with each row, so a tap opens the file.
     */
    public static String _filelist_itemclick(int _index, Object _value) throws Exception {
        _sharefile(BA.ObjectToString(_value), true);
        return "";
    }

    /**
     * The dialog cannot be dismissed without pressing a button, and its event name sends the
     * answer to _alertdialogxinsao_onclick. Positive is five stars, negative is one to four stars,
     * and neutral cancels.
     */
    public static String _xin5sao() throws Exception {
        AlertDialogBuilder _dialograte = new AlertDialogBuilder();
        _dialograte.Initialize(mostCurrent.activityBA, "alertdialogxinsao");
        _dialograte.setCancelable(false)
                .setNeutralButton(BA.ObjectToCharSequence(starter._viethoa._localize("cancel")))
                .setNegativeButton(BA.ObjectToCharSequence(starter._viethoa._localize("onefourstar")))
                .setPositiveButton(BA.ObjectToCharSequence(starter._viethoa._localize("fivestar")))
                .setIcon2(_fontawesometobitmap(BA.ObjectToString(Common.Chr(61575)), 30.0F, Colors.RGB(9, 119, 210))
                        .getObject())
                .setTitle(BA.ObjectToCharSequence(starter._viethoa._localize("rateapp")))
                .setMessage(BA.ObjectToCharSequence(starter._viethoa._localize("thank_you")))
                .show();
        return "";
    }

    /**
     * Removes the directory and the last extension: "/x/photo.jpg" gives "photo" and "a.b.jpg"
     * gives "a.b". The name must contain a dot; with none, lastIndexOf gives −1 and substring
     * throws.
     */
    public static String _getfilenamewithoutextension(String _path) throws Exception {
        String _name = _getfilename(_path);
        return _name.substring(0, _name.lastIndexOf("."));
    }

    /**
     * Item 0 shows the Convert panel. Item 1 shows the Files panel and reloads the file list each
     * time it is shown.
     */
    public static String _bottomnav_onnavigationitemclick(int _itemid) throws Exception {
        if (_itemid == 0) {
            mostCurrent.convertPanel.setVisible(true);
            mostCurrent.filesPanel.setVisible(false);
        }
        if (_itemid == 1) {
            mostCurrent.filesPanel.setVisible(true);
            mostCurrent.convertPanel.setVisible(false);
            _hien_thi_downloaded_files();
        }
        return "";
    }

    public static void _newconvertbutton_click() throws Exception {
        new ResumableSub_newconvertbutton_Click(null).resume(processBA, null);
    }

    /**
     * Returns the full URLs found in free text, in detection order; the list is empty when none
     * are found.
     */
    public java.util.List<String> url_detect(String text) {
        java.util.List<Url> found = new UrlDetector(text, UrlDetectorOptions.Default).detect();
        java.util.List<String> urls = new ArrayList<>();
        for (Url url : found) {
            urls.add(url.getFullUrl());
        }
        return urls;
    }

    /**
     * Returns the text between the first open marker and the next close marker; StringUtils gives
     * null when a marker is missing or any argument is null.
     */
    public String strbtw(String text, String open, String close) {
        return StringUtils.substringBetween(text, open, close);
    }

    /**
     * Returns the query parameter's value for key, or "" when the URL has no such parameter.
     */
    public String getvlurl(String url, String key) {
        String queryParameter = Uri.parse(url).getQueryParameter(key);
        return queryParameter == null ? "" : queryParameter;
    }

    /**
     * Adds the total bytes of external storage and of the system root partition, each computed as
     * block count × block size.
     */
    public static long totalSpace() {
        StatFs external = getStats(true);
        StatFs internal = getStats(false);
        long externalBytes = external.getBlockCountLong() * external.getBlockSizeLong();
        return internal.getBlockSizeLong() * internal.getBlockCountLong() + externalBytes;
    }

    /**
     * Gives the same total as totalSpace, using StatFs.getTotalBytes on both volumes.
     */
    public static long getTotalBytes() {
        StatFs external = getStats(true);
        StatFs internal = getStats(false);
        return internal.getTotalBytes() + external.getTotalBytes();
    }

    /**
     * Adds the available bytes of both volumes.
     */
    public static long getAvailableBytes() {
        StatFs external = getStats(true);
        StatFs internal = getStats(false);
        return internal.getAvailableBytes() + external.getAvailableBytes();
    }

    /**
     * Adds available blocks × block size over both volumes, the same figure getAvailableBytes
     * gives.
     */
    public static long freeSpace() {
        StatFs external = getStats(true);
        StatFs internal = getStats(false);
        return external.getAvailableBlocksLong() * external.getBlockSizeLong()
                + internal.getAvailableBlocksLong() * internal.getBlockSizeLong();
    }

    /**
     * Returns total minus available bytes over both volumes. For example, 64000000000 total and
     * 20000000000 available give 44000000000, which _hopthoai_thongtinodia shows as used space.
     */
    public static long busySpace() {
        StatFs external = getStats(true);
        StatFs internal = getStats(false);
        long total = external.getBlockCountLong() * external.getBlockSizeLong()
                + internal.getBlockCountLong() * internal.getBlockSizeLong();
        long externalFree = external.getAvailableBlocksLong() * external.getBlockSizeLong();
        return total - (internal.getBlockSizeLong() * internal.getAvailableBlocksLong() + externalFree);
    }

    // true: external storage, false: system root.
    private static StatFs getStats(boolean external) {
        // A new StatFs reads the volume at construction, so each call gets current figures.
        String path = external ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : Environment.getRootDirectory().getAbsolutePath();
        return new StatFs(path);
    }

    /**
     * Builds a plain-text SEND intent with the message as EXTRA_TEXT. One branch wraps it in a
     * chooser titled "Share using"; the other limits it to the package named by app.
     */
    public Intent intnt(String message, String app) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", message);
        if (app == "choose") {
            intent = Intent.createChooser(intent, "Share using");
        } else {
            intent.setPackage(app);
        }
        return intent;
    }

    /**
     * Replaces each of : \ / * " ? | < > ' with "_"; for example "a/b:c?" becomes "a_b_c_". The
     * conversion handler calls it through storageInfo when naming a saved file.
     */
    public static String toValidFileName(String name) {
        return name.replaceAll("[:\\\\/*\"?|<>']", "_");
    }

    /**
     * State machine for _newconvertbutton_click. State 0 shows the async dialog and waits for
     * msgbox_result, state 5 stores the button code, state 1 branches, state 3 resets the screen
     * and state 4 ends. Each return leaves the sub waiting until the runtime calls resume with the
     * event's arguments.
     */
    public static class ResumableSub_newconvertbutton_Click extends BA.ResumableSub {
        int _result = 0;
        main parent;

        public ResumableSub_newconvertbutton_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        Common.Msgbox2Async(BA.ObjectToCharSequence(starter._viethoa._localize("newconvert")),
                                BA.ObjectToCharSequence("New converter"), "OK", "Cancel", "",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                                        new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                main.processBA, false);
                        Common.WaitFor("msgbox_result", main.processBA, this, null);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main._batdauchuyenfilemoi();
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        // The first event argument is the code of the pressed button.
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * State machine behind _upfileimage_complete. It parses the upload reply, polls the result
     * endpoint until an entry reports status "2", then starts saving that entry's link. catchState
     * 25 covers the parse and the whole polling loop, so any exception there shows the error box
     * and resets the screen.
     */
    public static class ResumableSub_upfileimage_Complete extends BA.ResumableSub {
        BA.IterableList group;
        int groupLen;
        int index;
        JSONParser _parser = null;
        Map _root = null;
        String _id = "";
        String _content = "";
        int _status = 0;
        String _dathanhcong = "";
        String _linktaive = "";
        httpjob _httpchuyendoi = null;
        List _root2 = null;
        Map _colroot = null;
        String _status2 = "";
        Map _mapsetai = null;
        Map _mapht = null;
        String _outputfilename = "";
        int _polls = 0;
        main parent;
        uploadjob _job;

        public ResumableSub_upfileimage_Complete(main parent, uploadjob _job) {
            this.parent = parent;
            this._job = _job;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 26;
                                catchState = 25;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 25;
                                // The upload reply is a JSON object. Its "id" names the conversion
                                // to poll, and a "status" of 0 starts polling; any other status
                                // goes straight to the end.
                                _parser = new JSONParser();
                                _parser.Initialize(_job._getstring());
                                _root = _parser.NextObject();
                                _id = BA.ObjectToString(_root.Get("id"));
                                _content = BA.ObjectToString(_root.Get("content"));
                                _status = (int) BA.ObjectToNumber(_root.Get("status"));
                                continue;
                            case 4:
                                state = 23;
                                if (_status == 0) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                _dathanhcong = "";
                                _linktaive = "";
                                continue;
                            case 7:
                                // Poll the conversion result until it reports success.
                                state = 22;
                                // The loop repeats while _dathanhcong is still "", one request per
                                // second, until some array entry has status "2" or an exception
                                // occurs. After 300 polls (about five minutes) without a result the
                                // conversion counts as failed and ends through the catch state 25.
                                if (_dathanhcong.equals("")) {
                                    state = ++_polls > 300 ? 25 : 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                // During polling the bar is reset and hidden, and the spinner
                                // shows instead.
                                main.mostCurrent.progressBar.setProgress(0);
                                main.mostCurrent.progressBar.setVisible(false);
                                main.mostCurrent.statusLabel.setText(BA.ObjectToCharSequence("Converting image to "
                                        + main._targetformat.toUpperCase() + " ..."));
                                main.mostCurrent.loadingIndicator.setVisible(true);
                                _httpchuyendoi = new httpjob();
                                _httpchuyendoi._initialize(main.processBA, "", main.getObject());
                                // The current time is appended, so each poll requests a different
                                // URL.
                                _httpchuyendoi._download("https://www.109876543210.com/api/" + main._apiversion
                                        + "/?action=result&from=109876543210.com&id=" + _id + "&ajaxtimestamp="
                                        + BA.NumberToString(DateTime.getNow()));
                                _httpchuyendoi._getrequest().setTimeout(300000);
                                // Waits for this job's jobdone. State 27 stores the finished job
                                // and state 10 checks it; a failed request skips parsing and waits
                                // for the next poll.
                                Common.WaitFor("jobdone", main.processBA, this, _httpchuyendoi);
                                state = 27;
                                break;
                            case 10:
                                state = 21;
                                if (_httpchuyendoi._success) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                _parser = new JSONParser();
                                _parser.Initialize(_httpchuyendoi._getstring());
                                // The result body is a JSON array of objects that carry "status"
                                // and "content".
                                _root2 = _parser.NextArray();
                                continue;
                            case 13:
                                state = 20;
                                _colroot = new Map();
                                // States 28, 15, 16 and 29 walk the array like a for loop over
                                // index.
                                group = _root2;
                                index = 0;
                                groupLen = group.getSize();
                                state = 28;
                                continue;
                            case 15:
                                state = 16;
                                _status2 = BA.ObjectToString(_colroot.Get("status"));
                                _content = BA.ObjectToString(_colroot.Get("content"));
                                continue;
                            case 16:
                                state = 19;
                                if (_status2.equals("2")) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 19;
                                // A non-empty _dathanhcong ends the polling loop at the next check
                                // in state 7.
                                _dathanhcong = "OK";
                                _linktaive = _content;
                                _mapsetai = new Map();
                                _mapsetai.Initialize();
                                _mapsetai.Put("linktai", _linktaive);
                                _mapht = new Map();
                                _mapht.setObject((Map.MyMap) main.mostCurrent.convertButton.getTag());
                                _outputfilename = "";
                                // The base name comes from the original image name in the convert
                                // button's map, cleaned by toValidFileName in this class.
                                String validName = BA.ObjectToString(main.mostCurrent.storageInfo.RunMethod(
                                        "toValidFileName", (Object[]) new String[]{main._getfilenamewithoutextension(
                                                BA.ObjectToString(_mapht.Get("filename")))}));
                                // Rnd(0, 10000) gives 0 to 9999, which is appended to the cleaned
                                // name. For example, "photo.jpg" with suffix 4821 and format "xls"
                                // becomes "photo4821.xls".
                                String suffix = BA.NumberToString(Common.Rnd(0, 10000));
                                _outputfilename = validName + suffix + "." + main._targetformat.toLowerCase();
                                _mapsetai.Put("filename", _outputfilename);
                                main._day_ra_tai(_mapsetai);
                                main._batdauchuyenfilemoi();
                                // Skips the remaining entries once a link is found.
                                state = 20;
                                continue;
                            case 19:
                                state = 29;
                                continue;
                            case 20:
                                state = 21;
                                continue;
                            case 21:
                                state = 7;
                                _httpchuyendoi._release();
                                // The poll job is released before the one-second pause. The sub
                                // resumes at state 30, which goes back to the check in state 7.
                                Common.Sleep(main.mostCurrent.activityBA, this, 1000);
                                state = 30;
                                break;
                            case 22:
                                state = 23;
                                continue;
                            case 23:
                                state = 26;
                                // Normal end: the upload job is released whether or not polling
                                // ran.
                                _job._release();
                                continue;
                            case 25:
                                state = 26;
                                catchState = 0;
                                // The catch path releases the upload job and the last poll job too.
                                _job._release();
                                if (_httpchuyendoi != null) {
                                    _httpchuyendoi._release();
                                }
                                Common.Msgbox(BA.ObjectToCharSequence(starter._viethoa._localize("sorrynonet")),
                                        BA.ObjectToCharSequence("Error"), main.mostCurrent.activityBA);
                                main._batdauchuyenfilemoi();
                                continue;
                            case 26:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 27:
                                state = 10;
                                // result[0] is the job given to jobdone; it replaces the reference
                                // used for the success check.
                                _httpchuyendoi = (httpjob) result[0];
                                continue;
                            case 28:
                                state = 20;
                                if (index < groupLen) {
                                    state = 15;
                                    _colroot.setObject((Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 29:
                                state = 28;
                                index++;
                                continue;
                            case 30:
                                state = 7;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // With no catch target the exception propagates. Otherwise execution continues
                    // at catchState, with the exception recorded.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * State machine for _sharefile. It shows a wait dialog, copies the file from _outputdir into
     * the provider's shared folder asynchronously, then builds a VIEW intent to open or a SEND
     * intent to share, typed by _travetypeintet. Starting the activity sits in a catch region, so
     * if it throws, a "sorry" message box appears.
     */
    public static class ResumableSub_sharefile extends BA.ResumableSub {
        boolean _success = false;
        IntentWrapper _in = null;
        main parent;
        String _tenfile;
        boolean _open;

        public ResumableSub_sharefile(main parent, String _tenfile, boolean _open) {
            this.parent = parent;
            this._tenfile = _tenfile;
            this._open = _open;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                Common.ProgressDialogShow(main.mostCurrent.activityBA,
                                        BA.ObjectToCharSequence(starter._viethoa._localize("pleasewait")));
                                // Copies under the same name. The copy's boolean result arrives
                                // through the "complete" event in state 19.
                                Common.WaitFor("complete", main.processBA, this, File.CopyAsync(main.processBA,
                                        main._outputdir, _tenfile, starter._provider._sharedfolder, _tenfile));
                                state = 19;
                                break;
                            case 1:
                                state = 18;
                                // _open selects the VIEW branch at state 3; otherwise the SEND
                                // branch at state 11 runs.
                                if (_open) {
                                    state = 3;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 3:
                                state = 4;
                                _in.Initialize("android.intent.action.VIEW", "");
                                starter._provider._setfileuri(_in, _tenfile);
                                _in.SetType(main._travetypeintet(_tenfile));
                                Common.ProgressDialogHide();
                                continue;
                            case 4:
                                state = 9;
                                catchState = 8;
                                state = 6;
                                continue;
                            case 6:
                                state = 9;
                                catchState = 8;
                                Common.StartActivity(main.processBA, _in.getObject());
                                // Yields once after starting the activity before this branch ends.
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 21;
                                break;
                            case 8:
                                state = 9;
                                catchState = 0;
                                Common.Msgbox(BA.ObjectToCharSequence(starter._viethoa._localize("sorry")),
                                        BA.ObjectToCharSequence(starter._viethoa._localize("sorry")),
                                        main.mostCurrent.activityBA);
                                continue;
                            case 9:
                                state = 18;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 12;
                                _in.Initialize("android.intent.action.SEND", "");
                                // The shared file's content URI becomes the stream extra.
                                _in.PutExtra("android.intent.extra.STREAM", starter._provider._getfileuri(_tenfile));
                                // The read grant lets the receiving app read the content URI.
                                _in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                _in.SetType(main._travetypeintet(_tenfile));
                                Common.ProgressDialogHide();
                                continue;
                            case 12:
                                state = 17;
                                catchState = 16;
                                state = 14;
                                continue;
                            case 14:
                                state = 17;
                                catchState = 16;
                                Common.StartActivity(main.processBA, _in.getObject());
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 22;
                                break;
                            case 16:
                                state = 17;
                                catchState = 0;
                                Common.Msgbox(BA.ObjectToCharSequence(starter._viethoa._localize("sorry")),
                                        BA.ObjectToCharSequence(starter._viethoa._localize("sorry")),
                                        main.mostCurrent.activityBA);
                                continue;
                            case 17:
                                state = 18;
                                catchState = 0;
                                continue;
                            case 18:
                                state = -1;
                                continue;
                            case 19:
                                state = 1;
                                _success = (Boolean) result[0];
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 20;
                                break;
                            case 20:
                                state = 1;
                                Common.ProgressDialogHide();
                                // _in is created here, before states 3 and 11 use it, so either
                                // branch starts from a fresh intent.
                                _in = new IntentWrapper();
                                continue;
                            case 21:
                                state = 9;
                                continue;
                            case 22:
                                state = 17;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * State machine behind _jobdone. For the "fetch_data_online" job it reads the config lines,
     * settles _apiversion, may show an update or promotion prompt, and loads ads. An exception in
     * that region jumps to state 34, and a failed job goes to state 37; both load ads from fixed
     * inputs. All paths then pass through state 38, which applies _dabypassad, and end at 43.
     */
    public static class ResumableSub_JobDone extends BA.ResumableSub {
        httpjob _j = null;
        IntentWrapper _market = null;
        String _uri = "";
        stringfunctions _sf = null;
        main parent;
        httpjob _job;

        public ResumableSub_JobDone(main parent, httpjob _job) {
            this.parent = parent;
            this._job = _job;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 38;
                                // A failed job skips config handling and goes to state 37.
                                if (_job._success) {
                                    state = 3;
                                    continue;
                                }
                                state = 37;
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 35;
                                catchState = 34;
                                state = 6;
                                continue;
                            case 6:
                                state = 7;
                                catchState = 34;
                                continue;
                            case 7:
                                state = 32;
                                // Jobs with any other name go straight to ad loading in state 32.
                                if (_job._jobname.equals("fetch_data_online")) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                // Remote config: one value per line.
                                state = 10;
                                main._moreappsurl = Regex.Split("\n", _job._getstring())[0];
                                main._apiversion = Regex.Split("\n", _job._getstring())[10];
                                main._dabypassad = BA.ObjectToBoolean(Regex.Split("\n", _job._getstring())[11]);
                                continue;
                            case 10:
                                state = 21;
                                // A blank version starts a lookup in a script file, and the text
                                // between the ocr_api_url markers becomes the version.
                                if (main._apiversion.trim().equals("")) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                _j = new httpjob();
                                _j._initialize(main.processBA, "", main.getObject());
                                _j._download("https://f.109876543210.com/js.js");
                                // Waits for this second job's jobdone. State 44 stores the job and
                                // state 13 checks its success.
                                Common.WaitFor("jobdone", main.processBA, this, _j);
                                state = 44;
                                break;
                            case 13:
                                state = 16;
                                if (_j._success) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                // The search starts at the first marker. If either marker is
                                // missing the result is "", which state 17 replaces with the
                                // default.
                                main._apiversion = main._strbetweenjpgexcel(_j._getstring(), "ocr_api_url=\"/api/",
                                        "/\";", true);
                                continue;
                            case 16:
                                state = 17;
                                _j._release();
                                continue;
                            case 17:
                                state = 20;
                                if (main._apiversion.trim().equals("")) {
                                    state = 19;
                                }
                                continue;
                            case 19:
                                state = 20;
                                // Default used when neither the config nor the script gives a
                                // version.
                                main._apiversion = "1.40";
                                continue;
                            case 20:
                                state = 21;
                                continue;
                            case 21:
                                state = 24;
                                if (Regex.Split("\n", _job._getstring())[1].equals("1")) {
                                    state = 23;
                                }
                                continue;
                            case 23:
                                state = 24;
                                // Msgbox is modal, so the URI opens only after the user closes it.
                                Common.Msgbox(BA.ObjectToCharSequence(Regex.Split("\n", _job._getstring())[3]),
                                        BA.ObjectToCharSequence("Update new version"), main.mostCurrent.activityBA);
                                _market = new IntentWrapper();
                                _uri = Regex.Split("\n", _job._getstring())[2];
                                _market.Initialize("android.intent.action.VIEW", _uri);
                                Common.StartActivity(main.processBA, _market.getObject());
                                main.mostCurrent._activity.Finish();
                                continue;
                            case 24:
                                state = 31;
                                if (Regex.Split("\n", _job._getstring())[4].equals("1")) {
                                    state = 26;
                                }
                                continue;
                            case 26:
                                state = 27;
                                continue;
                            case 27: {
                                state = 30;
                                // Msgbox2 blocks until answered, and only the positive button
                                // leads to state 29.
                                int answer = Common.Msgbox2(
                                        BA.ObjectToCharSequence(Regex.Split("\n", _job._getstring())[5]),
                                        BA.ObjectToCharSequence("New Interesred Apps"), "OK", "Cancel", "",
                                        (Bitmap) Common.Null, main.mostCurrent.activityBA);
                                if (answer == DialogResponse.POSITIVE) {
                                    state = 29;
                                }
                                continue;
                            }
                            case 29:
                                state = 30;
                                _market = new IntentWrapper();
                                _uri = Regex.Split("\n", _job._getstring())[6];
                                _market.Initialize("android.intent.action.VIEW", _uri);
                                Common.StartActivity(main.processBA, _market.getObject());
                                main.mostCurrent._activity.Finish();
                                continue;
                            case 30:
                                state = 31;
                                continue;
                            case 31:
                                state = 32;
                                continue;
                            case 32: {
                                state = 35;
                                _sf = new stringfunctions();
                                _sf._initialize(main.processBA);
                                String bannerId = _sf._vv3(Regex.Split("\n", _job._getstring())[7]);
                                main._load_ads_online(bannerId, _sf._vv3(Regex.Split("\n", _job._getstring())[8]));
                                continue;
                            }
                            case 34:
                                state = 35;
                                catchState = 0;
                                _sf = new stringfunctions();
                                _sf._initialize(main.processBA);
                                // Fallback when config handling throws: fixed strings passed
                                // through _vv3 give the ad arguments, the same pair that state 37
                                // uses.
                                main._load_ads_online(_sf._vv3("\u00b8\u00b0\u00b1\u00b2\u00b6\u00b8\u00b3\u00b4\u00b6\u00b0\u00ae\u00b0\u00b4\u00b7\u00b0\u00b6\u00b0\u00b7\u00b3\u00b8\u00b6\u00b6\u00b0\u00af\u00af\u00af\u00b6\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"),
                                        _sf._vv3("\u00b8\u00b4\u00b8\u00b1\u00b3\u00b8\u00b7\u00af\u00b0\u00b8\u00ae\u00b0\u00b4\u00b7\u00b0\u00b6\u00b0\u00b7\u00b3\u00b8\u00b6\u00b6\u00b0\u00af\u00af\u00af\u00b6\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"));
                                continue;
                            case 35:
                                state = 38;
                                catchState = 0;
                                continue;
                            case 37:
                                state = 38;
                                _sf = new stringfunctions();
                                _sf._initialize(main.processBA);
                                // A failed job skips the config entirely and uses the same fixed
                                // pair as state 34.
                                main._load_ads_online(_sf._vv3("\u00b8\u00b0\u00b1\u00b2\u00b6\u00b8\u00b3\u00b4\u00b6\u00b0\u00ae\u00b0\u00b4\u00b7\u00b0\u00b6\u00b0\u00b7\u00b3\u00b8\u00b6\u00b6\u00b0\u00af\u00af\u00af\u00b6\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"),
                                        _sf._vv3("\u00b8\u00b4\u00b8\u00b1\u00b3\u00b8\u00b7\u00af\u00b0\u00b8\u00ae\u00b0\u00b4\u00b7\u00b0\u00b6\u00b0\u00b7\u00b3\u00b8\u00b6\u00b6\u00b0\u00af\u00af\u00af\u00b6\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"));
                                continue;
                            case 38:
                                state = 43;
                                // false hides the more-apps button and the gif, true shows them.
                                // This step runs after success and failure alike.
                                if (!main._dabypassad) {
                                    state = 40;
                                    continue;
                                }
                                state = 42;
                                continue;
                            case 40:
                                state = 43;
                                main.mostCurrent.moreAppsButton.setVisible(false);
                                main.mostCurrent.loadingGif.setVisible(false);
                                continue;
                            case 42:
                                state = 43;
                                main.mostCurrent.moreAppsButton.setVisible(true);
                                main.mostCurrent.loadingGif.setVisible(true);
                                continue;
                            case 43:
                                state = -1;
                                // The progress dialog shown in _activity_create is hidden here on
                                // every path, so it stays up until this job finishes or fails. The
                                // job is released here too, on every path.
                                Common.ProgressDialogHide();
                                _job._release();
                                continue;
                            case 44:
                                state = 13;
                                // result[0] is the finished script job.
                                _j = (httpjob) result[0];
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * State machine for _downloadtofile. It downloads _url, writes the body to _dir/_filename when
     * the job succeeds, overwriting any file there, releases the job, and passes the job's success
     * flag to whoever waits on the wrapper.
     */
    public static class ResumableSub_downloadtofile extends BA.ResumableSub {
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;
        main parent;
        String _url;
        String _dir;
        String _filename;

        public ResumableSub_downloadtofile(main parent, String _url, String _dir, String _filename) {
            this.parent = parent;
            this._url = _url;
            this._dir = _dir;
            this._filename = _filename;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        _j = new httpjob();
                        _j._initialize(main.processBA, "", main.getObject());
                        _j._download(_url);
                        Common.WaitFor("jobdone", main.processBA, this, _j);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_j._success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _out = File.OpenOutput(_dir, _filename, false);
                        // Copies the response stream into the file; the output is closed right
                        // after.
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        continue;
                    case 4:
                        state = -1;
                        _j._release();
                        // Completes the wrapper returned by _downloadtofile with the job's success
                        // flag.
                        Common.ReturnFromResumableSub(this, _j._success);
                        break;
                    case 5:
                        state = 1;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * State machine for _dialog_request_permission. It shows an async box with an OK button. On a
     * positive answer it requests write-external-storage, and the result comes back through
     * _activity_permissionresult.
     */
    public static class ResumableSub_dialog_request_permission extends BA.ResumableSub {
        int _result = 0;
        main parent;

        public ResumableSub_dialog_request_permission(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        // OK is the only button, and the last argument makes the box
                        // non-cancelable.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(starter._viethoa._localize("allowper")),
                                BA.ObjectToCharSequence(starter._viethoa._localize("pleaseallow")), "OK", "", "",
                                B4AApplication.getIcon(), main.processBA, false);
                        Common.WaitFor("msgbox_result", main.processBA, this, null);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main._runtimepermissions.CheckAndRequest(main.processBA,
                                "android.permission.WRITE_EXTERNAL_STORAGE");
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * State machine for _dd_complete. After a successful job it waits 200 ms between steps: it
     * reads the map from downloadPanel's tag, opens the output file named by "filename" in the app
     * folder, copies the downloaded stream, closes the file, then runs the same finishing steps as
     * _datavethanhcong and releases the job. A failed job ends at once.
     */
    public static class ResumableSub_dd_Complete extends BA.ResumableSub {
        Map _mapdoc = null;
        File.OutputStreamWrapper _o = null;
        main parent;
        downloadjob _job;

        public ResumableSub_dd_Complete(main parent, downloadjob _job) {
            this.parent = parent;
            this._job = _job;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        if (_job._success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.Sleep(main.mostCurrent.activityBA, this, 200);
                        state = 5;
                        break;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 4;
                        _mapdoc = new Map();
                        // _day_ra_tai_cu stored this map before the download started.
                        _mapdoc.setObject((Map.MyMap) main.mostCurrent.downloadPanel.getTag());
                        Common.Sleep(main.mostCurrent.activityBA, this, 200);
                        state = 6;
                        break;
                    case 6:
                        state = 4;
                        // The target is the external root plus the app folder, the same path as
                        // _outputdir, so the file appears in the Files list.
                        _o = File.OpenOutput(File.getDirRootExternal() + "/" + main._appfoldername,
                                BA.ObjectToString(_mapdoc.Get("filename")), false);
                        Common.Sleep(main.mostCurrent.activityBA, this, 200);
                        state = 7;
                        break;
                    case 7:
                        state = 4;
                        File.Copy2(_job._getinputstream().getObject(), _o.getObject());
                        Common.Sleep(main.mostCurrent.activityBA, this, 200);
                        state = 8;
                        break;
                    case 8:
                        state = 4;
                        _o.Close();
                        Common.Sleep(main.mostCurrent.activityBA, this, 200);
                        state = 9;
                        break;
                    case 9:
                        state = 4;
                        main.mostCurrent.toaster.showSuccessToast(starter._viethoa._localize("success"));
                        main._scanmediafile(BA.ObjectToString(_mapdoc.Get("filename")));
                        main._batdauchuyenfilemoi();
                        main.mostCurrent.bottomNav.selectTab(1);
                        main._xin5sao();
                        _job._release();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * State machine for _activity_resume. When a file is selected it shows the preview, draws the
     * cached image into it, yields once, then shows the convert and new-convert buttons and hides
     * the open button and the how-to text. With no selection nothing changes.
     */
    public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
        main parent;

        public ResumableSub_Activity_Resume(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // An empty name skips straight to the end state.
                        if (!main._selectedfilename.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main.mostCurrent.previewImage.setVisible(true);
                        main._fitcenterbitmap(main.mostCurrent.previewImage, File.getDirInternalCache(),
                                main._selectedfilename);
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 5;
                        break;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 4;
                        main.mostCurrent.openImageButton.setVisible(false);
                        main.mostCurrent.convertButton.setVisible(true);
                        main.mostCurrent.newConvertButton.setVisible(true);
                        main.mostCurrent.howToLabel.setVisible(false);
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * A file name paired with its last-modified time in milliseconds; _listfilesbydate sorts on
     * Time.
     */
    public static class _fileandtime {
        public boolean IsInitialized;
        public String Name;
        public long Time;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Time = 0L;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Posted by onResume for every resume after the first. It raises activity_resume only if the
     * activity it was made for is still mostCurrent when it runs, so it is dropped for an instance
     * that paused again in between. The weak reference does not keep that activity alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main mc = main.mostCurrent;
            if (mc != null && mc == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (mc == main.mostCurrent) {
                    main.processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Raises activity_keypress for one key, either later through run, with kc set first, or inline
     * through runDirectly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A null or true result counts as handled. A false result finishes the activity for the
         * back key and still counts as handled; for other keys it returns false so the caller
         * falls back to the default handling.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false,
                    keyCode);
            if (res == null || res) {
                return true;
            } else if (keyCode == KeyCodes.KEYCODE_BACK) {
                main.this.finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Turns a menu item click into "<eventName>_click" with the item's title as sender, and always
     * reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the layout has a non-zero width. It then fixes the layout params to
     * the measured size and calls afterFirstLayout once. It stops without action when the first
     * layout was already handled or no instance is current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (main.afterFirstLayout || main.mostCurrent == null) {
                return;
            }
            // A zero width means no layout pass has run yet, so it checks again in 5 ms.
            if (main.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
            main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
            main.afterFirstLayout = true;
            main.mostCurrent.afterFirstLayout();
        }
    }
}
