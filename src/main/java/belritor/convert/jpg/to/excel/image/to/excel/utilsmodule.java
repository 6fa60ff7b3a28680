/*
 * Runs as an Android service whose process-wide BA raises B4A-style events into the static subs
 * below. _submitjob gives each job the next task id, records it in _taskidtojob and starts the
 * request on the shared OkHttp client. A successful answer is streamed into a cache file named
 * after that id. The stream's finish or an error answer then ends in _completejob, which takes the
 * job out of the map and hands it back. The map and the counter are static and shared by all jobs.
 * _submitjob needs the map made by _process_globals and the client made by _service_create.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.util.HashMap;

/**
 * The HTTP service that httpjob queues its jobs to: sends each request, saves the answer under the task id in
 * _tempfolder and hands the job back to httpjob.
 */
public class utilsmodule extends Service {
    /**
     * Created only once per process, in the first onCreate, and static so later service instances
     * reuse it; every event below is raised through it.
     */
    public static BA processBA;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no instance is alive.
     */
    static utilsmodule mostCurrent;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return utilsmodule.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds the BA, calls main's
        // initializeProcessGlobals by reflection and loads the subs. Any reflection failure
        // becomes a RuntimeException and aborts the service's creation.
        if (processBA == null) {
            processBA = new BA(this, null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.utilsmodule");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs with processBA so the events raised below, such as
            // service_create, can reach them.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // Before the starter has run, service_create is raised from onStartCommand instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (utilsmodule) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        // Hooks see every creation, including ones where service_create was put off.
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, this::handleStart)) {
            // The queued block raises create and then start, in that order, and then takes itself
            // off the starter's wait list.
            ServiceHelper.StarterHelper.addWaitForLayout(() -> {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (utilsmodule) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart();
                ServiceHelper.StarterHelper.removeWaitForLayout();
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] { intent, flags, startId });
        // Not sticky: once killed, the system does not restart the service on its own.
        return Service.START_NOT_STICKY;
    }

    private void handleStart() {
        BA.LogInfo("** Service (utilsmodule) Start **");
        processBA.raiseEvent(null, "service_start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (utilsmodule) Destroy **");
        // Raised while processBA still points at this service; only afterwards are the links
        // cleared and the BA marked paused.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public static String _tempfolder = "";
    /**
     * Null until _service_create runs; all requests share this one client.
     */
    public static OkHttpClientWrapper _hc = null;
    /**
     * Jobs still in flight, keyed by task id; an entry lives from _submitjob until _completejob.
     */
    public static HashMap<Integer, httpjob> _taskidtojob = null;
    /**
     * The last id handed out; because it is incremented before use, the first job gets id 1.
     */
    public static int _taskcounter = 0;

    public static String _process_globals() throws Exception {
        // httpjob may read the folder before this service is created.
        _tempfolder = File.getDirInternalCache();
        _taskidtojob = new HashMap<>();
        return "";
    }

    public static String _service_create() throws Exception {
        _tempfolder = File.getDirInternalCache();
        _hc = new OkHttpClientWrapper();
        _hc.Initialize("hc");
        return "";
    }

    public static String _submitjob(httpjob _job) throws Exception {
        _taskcounter++;
        // The job is stored before Execute, so a callback for this id can already find it.
        _taskidtojob.put(_taskcounter, _job);
        _hc.Execute(processBA, _job._getrequest(), _taskcounter);
        return "";
    }

    public static String _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response, int _taskid) throws Exception {
        // The body is written to a file named after the id, for example "7" for task 7 in
        // _tempfolder. The "response" prefix routes the finish to _response_streamfinish with the
        // same id.
        _response.GetAsynchronously(processBA, "response",
                File.OpenOutput(_tempfolder, BA.NumberToString(_taskid), false).getObject(), true, _taskid);
        return "";
    }

    public static String _response_streamfinish(boolean _success, int _taskid) throws Exception {
        _completejob(_taskid, _success, _success ? "" : "Error reading the answer.");
        return "";
    }

    public static String _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response, String _reason, int _statuscode, int _taskid) throws Exception {
        // A non-empty error body is preferred over the reason text; the response is released once
        // its body has been read.
        String _body = _response.getErrorResponse();
        _response.Release();
        _completejob(_taskid, false, _body.length() > 0 ? _body : _reason);
        return "";
    }

    public static String _completejob(int _taskid, boolean _success, String _errormessage) throws Exception {
        // Removing the job means each id is completed only once; the id must still be in the map,
        // or _job is null.
        httpjob _job = _taskidtojob.remove(_taskid);
        _job._success = _success;
        _job._errormessage = _errormessage;
        // The task id is handed on because it also names the answer file in _tempfolder.
        _job._complete(_taskid);
        return "";
    }
}
