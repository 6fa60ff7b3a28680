/*
 * Uploads one file per call. _startupload_image builds a multipart body from a head, the file and
 * a closing boundary, then posts it with its exact length on the shared OkHttp client and files
 * the job under a new task id. A counting stream reports progress to the target as the client
 * reads the body. The server's answer is saved to the cache file "upload" plus the id.
 * _completejob, reached from response_streamfinish or hc_responseerror, removes the job and sends
 * an uploadjob naming that file to the target.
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

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Uploads an image as multipart/form-data (field "file"), reporting <EventName>_progress while it sends and
 * <EventName>_complete(uploadjob) with the answer to the target.
 */
public class uploader extends Service {
    public static BA processBA;
    static uploader mostCurrent;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return uploader.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "belritor.convert.jpg.to.excel.image.to.excel", "belritor.convert.jpg.to.excel.image.to.excel.uploader");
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
            BA.LogInfo("*** Service (uploader) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // If the starter has not run yet, create and start are queued and raised together, in that
        // order, once it has.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, this::handleStart)) {
            ServiceHelper.StarterHelper.addWaitForLayout(() -> {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (uploader) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart();
                ServiceHelper.StarterHelper.removeWaitForLayout();
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] { intent, flags, startId });
        return Service.START_NOT_STICKY;
    }

    private void handleStart() {
        BA.LogInfo("** Service (uploader) Start **");
        processBA.raiseEvent(null, "service_start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (uploader) Destroy **");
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
     * One upload: the target url, the event receiver and its prefix, and the folder and name of
     * the file; the filename also goes into the part's header.
     */
    public static class _uploaddata {
        public boolean IsInitialized;
        public String url;
        public String EventName;
        public Object Target;
        public String folder;
        public String filename;
    }

    public static OkHttpClientWrapper _hc = null;
    /**
     * Open uploads by task id, from registration until _completejob removes them.
     */
    public static HashMap<Integer, _uploaddata> _jobs = null;
    /**
     * The first upload in a process gets 1 and answer file "upload1"; the counter restarts with
     * the process.
     */
    public static int _taskcounter = 0;

    public static String _process_globals() throws Exception {
        _jobs = new HashMap<>();
        return "";
    }

    /**
     * Must run before any upload, since _startupload_image uses _hc.
     */
    public static String _service_create() throws Exception {
        _hc = new OkHttpClientWrapper();
        _hc.Initialize("hc");
        return "";
    }

    // The body is the part's head, the file and the closing boundary, counted as they are read.
    public static String _startupload_image(final _uploaddata _data) throws Exception {
        // A fresh boundary for each upload: "----" plus the 32 hex characters of a random UUID, 36
        // characters in all.
        String _boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        byte[] _head = ("--" + _boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + _data.filename
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        // The tail is 4 + 36 + 4 = 44 bytes.
        byte[] _tail = ("\r\n--" + _boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // Counted in bytes, not characters, so a non-ASCII filename adds its UTF-8 length. For a
        // 50,000-byte image and a 180-byte head, _total is 180 + 50,000 + 44 = 50,224.
        final long _total = _head.length + File.Size(_data.folder, _data.filename) + _tail.length;
        InputStream _body = new SequenceInputStream(Collections.enumeration(Arrays.asList(new ByteArrayInputStream(_head),
                File.OpenInput(_data.folder, _data.filename).getObject(), new ByteArrayInputStream(_tail))));
        InputStream _in = new FilterInputStream(_body) {
            long _sent;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Only this array form counts; a single-byte read() passes through uncounted.
                int n = in.read(b, off, len);
                // n is -1 at the end of the stream, so this guard keeps it out of the sum.
                if (n > 0) {
                    _sent += n;
                    Common.CallSubDelayed3(processBA, _data.Target, _data.EventName + "_progress", _sent, _total);
                }
                // The sender stops at the given length, so the file is closed once all of it is read.
                if (_sent == _total)
                    in.close();
                return n;
            }
        };
        OkHttpClientWrapper.OkHttpRequest _req = new OkHttpClientWrapper.OkHttpRequest();
        // The declared length is _total, which the close check in the counting stream depends on.
        _req.InitializePost(_data.url, _in, (int) _total);
        _req.SetContentType("multipart/form-data; boundary=" + _boundary);
        _taskcounter++;
        // Registered before Execute, so the hc_ events for this id find the job.
        _jobs.put(_taskcounter, _data);
        _hc.Execute(processBA, _req, _taskcounter);
        return "";
    }

    public static String _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response, int _taskid) throws Exception {
        // The answer body goes to "upload" plus the id; true closes the output when the stream
        // ends.
        _response.GetAsynchronously(processBA, "response",
                File.OpenOutput(File.getDirInternalCache(), "upload" + _taskid, false).getObject(), true, _taskid);
        return "";
    }

    public static String _response_streamfinish(boolean _success, int _taskid) throws Exception {
        _completejob(_taskid);
        return "";
    }

    // No answer file is written, so the job's _getstring throws.
    public static String _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response, String _reason, int _statuscode, int _taskid) throws Exception {
        BA.LogInfo("Upload failed: " + _reason);
        _completejob(_taskid);
        return "";
    }

    /**
     * No success flag is passed; the uploadjob only names the answer file.
     */
    public static String _completejob(int _taskid) throws Exception {
        _uploaddata _data = _jobs.remove(_taskid);
        uploadjob _job = new uploadjob();
        _job._initialize(processBA, File.getDirInternalCache(), "upload" + _taskid);
        Common.CallSubDelayed2(processBA, _data.Target, _data.EventName + "_complete", _job);
        return "";
    }
}
