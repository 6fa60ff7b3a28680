/*
 * Service that the framework runs first in the process. Its service_create initializes the
 * localizer and file provider held in static fields, then releases the create-and-start actions
 * that services such as downloader and uploader queued while waiting for it.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The first module to run: creates the localizer and the file provider, then lets the activities and
 * services that waited for it go on.
 */
public class starter extends Service {
    public static BA processBA;
    static starter mostCurrent;
    /**
     * Made in _process_globals and initialized in _service_create; not usable between the two.
     */
    public static localizer _viethoa = null;
    public static fileprovider _provider = null;
    private ServiceHelper _service;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.starter");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // The true argument marks this as the starter; after its service_create, runWaitForLayouts
        // runs the actions that other services queued.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
            ServiceHelper.StarterHelper.runWaitForLayouts();
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The starter is ready once created, so the start runs at once.
        ServiceHelper.StarterHelper.onStartCommand(processBA, this::handleStart);
        processBA.runHook("onstartcommand", this, new Object[] { intent, flags, startId });
        return Service.START_NOT_STICKY;
    }

    private void handleStart() {
        BA.LogInfo("** Service (starter) Start **");
        processBA.raiseEvent(null, "service_start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        // The instances are made here; they are initialized in service_create, where processBA exists.
        _viethoa = new localizer();
        _provider = new fileprovider();
        return "";
    }

    /**
     * The localizer goes first, then the provider, which also creates the "shared" folder under
     * the internal folder.
     */
    public static String _service_create() throws Exception {
        _viethoa._initialize(processBA);
        _provider._initialize(processBA);
        return "";
    }
}
