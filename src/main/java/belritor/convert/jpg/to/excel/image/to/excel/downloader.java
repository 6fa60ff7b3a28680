/*
 * Runs HTTP GET downloads for other modules. _startdownload registers the request under a new task
 * id and executes it on the shared OkHttp client, whose hc_ events come back with that id. On
 * success the body streams into the cache file "download" plus the id while progress calls reach
 * the target. response_streamfinish or hc_responseerror then removes the job and sends a
 * downloadjob to the target. The client is made in service_create, so the service must be created
 * before a download starts.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Downloads a link into a file of the internal cache, reporting <EventName>_progress while it reads and
 * <EventName>_complete(downloadjob) at the end to the target.
 */
public class downloader extends Service {
    public static BA processBA;
    static downloader mostCurrent;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return downloader.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The first creation in the process builds processBA and runs main's process globals
        // before loadHtSubs and before any event.
        if (processBA == null) {
            processBA = new BA(this, null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.downloader");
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
        // Before the starter has run, service_create is raised from onStartCommand instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (downloader) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // If the starter has not run yet, the lambda is queued; when released it raises
        // service_create and then service_start, and removes itself.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, this::handleStart)) {
            ServiceHelper.StarterHelper.addWaitForLayout(() -> {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (downloader) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart();
                ServiceHelper.StarterHelper.removeWaitForLayout();
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] { intent, flags, startId });
        // Not sticky: if the process is killed mid-download, the system does not restart this
        // service by itself.
        return Service.START_NOT_STICKY;
    }

    private void handleStart() {
        BA.LogInfo("** Service (downloader) Start **");
        processBA.raiseEvent(null, "service_start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (downloader) Destroy **");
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


    /**
     * One request: the url to get, and the Target that receives EventName_progress and
     * EventName_complete.
     */
    public static class _downloaddata {
        public boolean IsInitialized;
        public String url;
        public String EventName;
        public Object Target;
    }

    public static OkHttpClientWrapper _hc = null;
    /**
     * Open jobs by task id; an entry lives from _startdownload until _completejob removes it.
     */
    public static HashMap<Integer, _downloaddata> _jobs = null;
    /**
     * Last task id given out. The first download gets 1 and the file "download1"; the counter
     * restarts at 0 with the process, and an older file of the same name is overwritten.
     */
    public static int _taskcounter = 0;

    public static String _process_globals() throws Exception {
        _jobs = new HashMap<>();
        return "";
    }

    public static String _service_create() throws Exception {
        _hc = new OkHttpClientWrapper();
        _hc.Initialize("hc");
        return "";
    }

    /**
     * Requires _service_create to have run, since _hc is null before it.
     */
    public static String _startdownload(_downloaddata _dd) throws Exception {
        _taskcounter++;
        _jobs.put(_taskcounter, _dd);
        OkHttpClientWrapper.OkHttpRequest _req = new OkHttpClientWrapper.OkHttpRequest();
        _req.InitializeGet(_dd.url);
        _hc.Execute(processBA, _req, _taskcounter);
        return "";
    }

    // The body is written through a stream that counts the bytes and reports each step to the target.
    public static String _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response, int _taskid) throws Exception {
        final _downloaddata _dd = _jobs.get(_taskid);
        final long _total = _response.getContentLength();
        // With a content length of 1000 and writes of 400, 400 and 200 bytes, the target gets
        // progress (400, 1000), (800, 1000) and (1000, 1000). Only the array form of write is
        // counted.
        FilterOutputStream _out = new FilterOutputStream(
                File.OpenOutput(File.getDirInternalCache(), "download" + _taskid, false).getObject()) {
            long _read;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                _read += len;
                Common.CallSubDelayed3(processBA, _dd.Target, _dd.EventName + "_progress", _read, _total);
            }
        };
        // The "response" prefix routes the end of the stream to _response_streamfinish with this
        // task id; true closes _out when it is done.
        _response.GetAsynchronously(processBA, "response", _out, true, _taskid);
        return "";
    }

    public static String _response_streamfinish(boolean _success, int _taskid) throws Exception {
        _completejob(_taskid, _success);
        return "";
    }

    public static String _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response, String _reason, int _statuscode, int _taskid) throws Exception {
        BA.LogInfo("Download failed: " + _reason);
        _completejob(_taskid, false);
        return "";
    }

    /**
     * Reached on success or error; on error the cache file may be absent or partial, so the target
     * must check _success.
     */
    public static String _completejob(int _taskid, boolean _success) throws Exception {
        _downloaddata _dd = _jobs.remove(_taskid);
        downloadjob _job = new downloadjob();
        _job._initialize(processBA, File.getDirInternalCache(), "download" + _taskid);
        _job._success = _success;
        Common.CallSubDelayed2(processBA, _dd.Target, _dd.EventName + "_complete", _job);
        return "";
    }
}
