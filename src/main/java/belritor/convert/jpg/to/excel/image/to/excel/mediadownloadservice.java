/*
 * Android service that downloads one media file described by the static _media_url map and tells
 * main when it succeeds. onCreate and onStartCommand set up the process-wide BA and, once the
 * starter allows, raise service_create and service_start. _service_start launches a resumable sub
 * that reads the "linktai" and "filename" entries, calls downloadFile and waits for its result.
 * downloadFile runs its own resumable sub: it sends a GET through an httpjob, waits for jobdone,
 * copies the stored response to the target file and releases the job. On success the map is passed
 * to main's "datavethanhcong" sub.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;

public class mediadownloadservice extends Service {

    /**
     * Shared by every instance in the process and created once in onCreate; all events, waits and
     * delayed calls here go through it.
     */
    public static BA processBA;
    /**
     * Set in onCreate and cleared in onDestroy. Service_Start reaches the ServiceHelper through
     * it, so it needs a live instance.
     */
    static mediadownloadservice mostCurrent;
    /**
     * Must hold the "linktai" and "filename" entries before the service starts; _process_globals
     * assigns a new empty map.
     */
    public static Map _media_url = null;
    private ServiceHelper _service;
    public static Class<?> getObject() {
        return mediadownloadservice.class;
    }

    public Common __c = null;
    public main _main = null;
    public starter _starter = null;
    public downloader _downloader = null;
    public utilsmodule _utilsmodule = null;
    public feedbackutils _feedbackutils = null;
    public GlobalsModule _globalsmodule = null;
    public uploader _uploader = null;
    public LanguageSelectActivity _languageselectactivity = null;
    public ConversionOptionsActivity _conversionoptionsactivity = null;
    public ImageCropActivity _imagecropactivity = null;
    public sharedmodule _sharedmodule = null;
    public httputils2service _httputils2service = null;
    public b4xcollections _b4xcollections = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;

        // Process setup runs only on the first creation. main's initializeProcessGlobals is found
        // by reflection from the package name, and any failure aborts creation with a
        // RuntimeException.
        if (processBA == null) {
            processBA = new BA(this, null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.mediadownloadservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class<?> mainClass = Class.forName(BA.applicationContext.getPackageName() + ".main");
                mainClass.getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }

        // Each instance gets its own ServiceHelper and becomes processBA's service, even when
        // processBA already existed.
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "belritor.convert.jpg.to.excel.image.to.excel.mediadownloadservice", processBA, _service, Common.Density);
        }
        // service_create is raised here only if the starter allows it; otherwise the waiting
        // runnable in onStartCommand raises it.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (mediadownloadservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        // The deprecated callback is routed through onStartCommand with zero flags and id, so both
        // paths run the same start logic.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When this returns true the runnable runs handleStart; on false the start is deferred to
        // the runnable below.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }
        })) {
            // Wait for the starter before running create and start.
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (mediadownloadservice) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] { intent, flags, startId });
        // START_NOT_STICKY means Android does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (mediadownloadservice) Start **");
        // service_start is looked up in the subs map. If it is absent nothing runs, and the intent
        // is only wrapped when the sub takes a parameter.
        Method method = processBA.htSubs.get("service_start");
        if (method != null) {
            if (method.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (mediadownloadservice) Destroy **");
        // The destroy event runs first, then the references are cleared and processBA is marked
        // paused.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start commands.
        return null;
    }

    // Downloads url into dir/filename; the resumable sub returns whether the job succeeded.
    public static Common.ResumableSubWrapper downloadFile(String url, String dir, String filename) throws Exception {
        // resume runs synchronously until its first WaitFor, so the GET is already queued when the
        // wrapper is returned. The caller waits on that wrapper for the boolean passed to
        // ReturnFromResumableSub.
        ResumableSub_downloadFile rsub = new ResumableSub_downloadFile(null, url, dir, filename);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    // Event target for WaitFor("jobdone").
    public static void _jobdone(httpjob j) throws Exception {
    }

    public static String _process_globals() throws Exception {
        _media_url = new Map();
        return "";
    }
    public static String _service_create() throws Exception {
        return "";
    }
    public static String _service_destroy() throws Exception {
        return "";
    }
    public static void _service_start(IntentWrapper startingintent) throws Exception {
        // Returns as soon as the resumable sub reaches its first WaitFor; the rest continues when
        // "complete" fires.
        new ResumableSub_Service_Start(null, startingintent).resume(processBA, null);
    }
    // Event target for WaitFor("complete").
    public static void _complete(boolean success) throws Exception {
    }

    // Runs Service_Start as a resumable sub.
    public static class ResumableSub_Service_Start extends BA.ResumableSub {
        public ResumableSub_Service_Start(mediadownloadservice parent, IntentWrapper startingintent) {
            this.parent = parent;
            this._startingintent = startingintent;
        }
        mediadownloadservice parent;
        IntentWrapper _startingintent;
        boolean _success = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State 0 starts the download and parks in 5. State 5 stores the result and goes to 1,
            // and 1 picks 3 on success or 4 otherwise. State 3 queues the call to main, then 4
            // moves to -1, which ends the loop. For example, a failed download runs 5, 1, 4, -1
            // without notifying main.
            while (true) {
                switch (state) {
                    case -1:
                        // End of the sub
                        return;
                    case 0:
                        state = 1;
                        // Uses the current instance's ServiceHelper, so mostCurrent must be set,
                        // which holds between onCreate and onDestroy.
                        mediadownloadservice.mostCurrent._service.StopAutomaticForeground();

                        // Start the download.
                        String urlStr = BA.ObjectToString(mediadownloadservice._media_url.Get("linktai"));
                        // Target directory is the external root plus main._appfoldername, joined
                        // with "/".
                        String dir = Common.File.getDirRootExternal() + "/" + main._appfoldername;
                        // For example, with a root of /storage/emulated/0 and a folder name of
                        // Images, the file goes under /storage/emulated/0/Images.
                        String filename = BA.ObjectToString(
                                mediadownloadservice._media_url.Get("filename"));
                        Object download = mediadownloadservice.downloadFile(urlStr, dir, filename);
                        // Wait for the download to complete.
                        Common.WaitFor("complete", processBA, this,
                                download);
                        // This overrides the 1 set above, so the next resume first reads the
                        // download result.
                        state = 5;
                        return;
                    case 1:
                        // On success, notify main.
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        // The call is queued, and main receives the same map that described the
                        // download.
                        Common.CallSubDelayed2(processBA,
                                main.getObject(), "datavethanhcong", mediadownloadservice._media_url);
                        break;
                    case 4:
                        state = -1;
                        break;
                    case 5:
                        // Resume after the download is complete.
                        state = 1;
                        // The downloadFile sub returns _j._success, so result[0] holds that
                        // boolean.
                        _success = (Boolean) result[0];
                        break;
                }
            }
        }
    }

    // Runs the download as a resumable sub.
    public static class ResumableSub_downloadFile extends BA.ResumableSub {
        public ResumableSub_downloadFile(mediadownloadservice parent, String url, String dir, String filename) {
            this.parent = parent;
            this._url = url;
            this._dir = dir;
            this._filename = filename;
        }
        mediadownloadservice parent;
        String _url;
        String _dir;
        String _filename;
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State 0 sends the request and parks in 5. State 5 takes the job from the event and
            // goes to 1, and 1 goes to 3 on success or 4 otherwise. State 3 copies the file and
            // then reaches 4, which releases the job and returns. A failed job skips 3 but is
            // still released.
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        // Create an httpjob and start the GET request.
                        state = 1;
                        _j = new httpjob();
                        // The target is the service class, so the job's JobDone arrives as the
                        // jobdone event this sub waits for. The job name is left empty.
                        _j._initialize(processBA, "", mediadownloadservice.getObject());
                        _j._download(_url);
                        // Wait for the "jobdone" event.
                        Common.WaitFor("jobdone", processBA, this, _j);
                        // This overrides the 1 above, so the resumed call first stores the
                        // finished job.
                        state = 5;
                        return;
                    case 1:
                        // On success, copy the downloaded content.
                        state = 4;
                        if (_j._success) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        // append is false, so an existing file with this name is overwritten.
                        _out = File.OpenOutput(_dir, _filename, false);
                        try {
                            File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        } catch (Exception e) {
                            // A failed copy still releases the job before the error goes on.
                            _j._release();
                            throw e;
                        } finally {
                            // The output is closed on every path. On error the job is released
                            // first, and the exception then leaves the sub without reaching state
                            // 4.
                            _out.Close();
                        }
                        break;
                    case 4:
                        // Release the job and return its success flag.
                        state = -1;
                        // Release runs for both success and failure and deletes the stored
                        // response once it has been copied.
                        _j._release();
                        // This boolean becomes result[0] for the waiting Service_Start.
                        Common.ReturnFromResumableSub(this, _j._success);
                        return;
                    case 5:
                        // Resumed after the WaitFor completes.
                        state = 1;
                        // result[0] is the httpjob passed with JobDone.
                        _j = (httpjob) result[0];
                        break;
                }
            }
        }
    }

    // Broadcast receiver that starts this service
    public static class mediadownloadservice_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (mediadownloadservice) OnReceive **");
            // The received intent is attached as the "b4a_internal_intent" extra; a null intent
            // starts the service without it.
            Intent in = new Intent(context, mediadownloadservice.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }
    }
}
