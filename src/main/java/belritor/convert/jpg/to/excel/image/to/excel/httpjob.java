/*
 * Describes one HTTP request and its result for a target object. After _initialize, a download or
 * post method sets up the request in _req. It then queues this job to utilsmodule's "submitjob"
 * sub with CallSubDelayed2, so the request goes out later from the message queue. _complete stores
 * the numeric id as _taskid and posts JobDone to the target. The readers (_getstring, _getbitmap,
 * _getinputstream) open the file named by _taskid in utilsmodule._tempfolder, and _release deletes
 * it, so reads must come after _complete and before _release.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Holds the settings of one HTTP job; sending is queued to utilsmodule sub "submitjob" and the
 * result is reported to the target as JobDone.
 */
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * The subs map is static, so the first instance to initialize loads it by reflection and later
     * instances reuse it through the BA constructor.
     */
    private static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // The BA is built only once per instance; a second _initialize keeps it but still resets
        // the globals below.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "belritor.convert.jpg.to.excel.image.to.excel.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell mode _class_globals is invoked directly by reflection; otherwise it is raised
        // as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", belritor.convert.jpg.to.excel.image.to.excel.httpjob.class).invoke(this, new Object[] {null});
        } else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
    public Common __c = null;
public String _jobname = "";
public boolean _success = false;
public String _username = "";
public String _password = "";
public String _errormessage = "";
public Object _target = null;
public String _taskid = "";
public OkHttpClientWrapper.OkHttpRequest _req = null;
public Object _tag = null;
public belritor.convert.jpg.to.excel.image.to.excel.main _main = null;
public belritor.convert.jpg.to.excel.image.to.excel.starter _starter = null;
public belritor.convert.jpg.to.excel.image.to.excel.downloader _downloader = null;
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
 * innerInitialize runs first because the globals reset there would otherwise overwrite the name
 * and target assigned here.
 */
public String  _initialize(BA ba,String _jobname,Object _target) throws Exception{
innerInitialize(ba);
this._jobname = _jobname;
this._target = _target;
return "";
}
public String  _download(String _link) throws Exception{
_req.InitializeGet(_link);
// CallSubDelayed2 returns at once; the request is only sent when utilsmodule runs submitjob from
// the message queue.
Common.CallSubDelayed2(ba,utilsmodule.getObject(),"submitjob",this);
return "";
}
public String  _download2(String _link,String[] _parameters) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append(_link);
// With an empty array the link is used unchanged: no "?" is added, and the loop below does not run
// because limit is -1.
if (_parameters.length>0) { 
_sb.Append("?");};
_su = new anywheresoftware.b4a.objects.StringUtils();
// Parameters come as name/value pairs.
{
// Pairs must be complete. For {"k","v","n","2"} limit is 3 and _i takes 0 and 2, giving
// link?k=v&n=2. With 3 entries _i reaches 2, reads index 3 and throws
// ArrayIndexOutOfBoundsException.
final int step = 2;
final int limit = _parameters.length-1;
for (_i = 0; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = _i + step) {
if (_i>0) { 
_sb.Append("&");};
// Names and values are URL-encoded separately, so the "=" and "&" added here stay as separators.
_sb.Append(_su.EncodeUrl(_parameters[_i],"UTF8")).Append("=");
_sb.Append(_su.EncodeUrl(_parameters[_i+1],"UTF8"));
 }
};
_req.InitializeGet(_sb.ToString());
Common.CallSubDelayed2(ba,utilsmodule.getObject(),"submitjob",this);
return "";
}
public String  _postbytes(String _link,byte[] _data) throws Exception{
_req.InitializePost2(_link,_data);
Common.CallSubDelayed2(ba,utilsmodule.getObject(),"submitjob",this);
return "";
}
public String  _postfile(String _link,String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
int _len = 0;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if ((_dir).equals(Common.File.getDirAssets()) == false) { 
_in = Common.File.OpenInput(_dir,_filename);
// The size is narrowed to int and decides below whether the file is buffered or streamed.
_len = (int) (Common.File.Size(_dir,_filename));
// Small files are posted from memory, larger ones are streamed.
if (_len<1000000) { 
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// The buffer is presized to the file length. For example, a 500,000-byte file is copied fully into
// memory and handed to _postbytes, which queues the job itself.
_out.InitializeToBytesArray(_len);
Common.File.Copy2(_in.getObject(),_out.getObject());
_postbytes(_link,_out.ToBytesArray());
 }else {
// Files of 1,000,000 bytes or more pass the open input and its length to the request instead of
// being read into memory. The job is queued here because _postbytes is not used on this path.
_req.InitializePost(_link,_in.getObject(),_len);
Common.CallSubDelayed2(ba,utilsmodule.getObject(),"submitjob",this);
 };
 };
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
// The text is sent as UTF-8 bytes through _postbytes, which also queues the job.
_postbytes(_link,_text.getBytes("UTF8"));
return "";
}
public String  _release() throws Exception{
// Deletes the stored response named by _taskid; after this the reading methods can no longer open
// it.
Common.File.Delete(utilsmodule._tempfolder,_taskid);
return "";
}
public String  _complete(int _id) throws Exception{
// The id becomes the file name used by the readers and by _release. JobDone reaches the target
// later, not inline.
_taskid = BA.NumberToString(_id);
Common.CallSubDelayed2(ba,_target,"JobDone",this);
return "";
}
public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_username = "";
_password = "";
_errormessage = "";
_target = new Object();
_taskid = "";
// Each job gets its own new request object here; the other fields go back to empty defaults.
_req = new OkHttpClientWrapper.OkHttpRequest();
_tag = new Object();
return "";
}
public CanvasWrapper.BitmapWrapper  _getbitmap() throws Exception{
CanvasWrapper.BitmapWrapper _b = Common.LoadBitmap(utilsmodule._tempfolder,_taskid);
return _b;
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getinputstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = Common.File.OpenInput(utilsmodule._tempfolder,_taskid);
return _in;
}
public OkHttpClientWrapper.OkHttpRequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return _getstring2("UTF8");
}
public String  _getstring2(String _encoding) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
String _res = "";
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
// The whole stored response is read into memory at once with the given encoding.
_tr.Initialize2(Common.File.OpenInput(utilsmodule._tempfolder,_taskid).getObject(),_encoding);
_res = _tr.ReadAll();
_tr.Close();
return _res;
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Records the sender but reports every sub name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
