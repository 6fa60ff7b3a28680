package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

/**
 * Back-key guard of main: the first tap shows the message as a toast, a second tap within two seconds
 * closes main.
 */
public class ExitDialog extends B4AClass.ImplB4AClass {
public String _message = "";
/**
 * Zero means no first tap is pending; it is reset after closing so the next tap starts over.
 */
public long _lasttap = 0;
public String  _initialize(BA _ba,String _message) throws Exception{
ba = new BA(_ba, this, null, "belritor.convert.jpg.to.excel.image.to.excel.exitdialog");
this._message = _message;
_lasttap = 0;
return "";
}
public String  _taptoclose() throws Exception{
// Example: taps at 10000 and 11500 ms are 1500 apart, so the second closes main; a tap at 12100
// instead would show the toast again.
long _now = DateTime.getNow();
// A tap more than two seconds after the last one counts as a first tap again.
if (_now-_lasttap<=2000) {
_lasttap = 0;
main.mostCurrent._activity.Finish();
 }else {
_lasttap = _now;
Common.ToastMessageShow(BA.ObjectToCharSequence(_message),Common.False);
 };
return "";
}
}
