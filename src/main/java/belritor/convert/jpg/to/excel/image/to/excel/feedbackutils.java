/*
 * Static helpers that hand work to other apps through Android intents or scan text. One sends an
 * email with the given subject and body to a fixed recipient, one opens a store search for a
 * publisher's apps, and one returns the first URL found in a string. The two launchers start the
 * activity on the process-level BA when there is one. On failure they record the exception on that
 * same BA and show a short toast instead of throwing.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class feedbackutils {
private static feedbackutils mostCurrent = new feedbackutils();
public Common __c = null;

public static Object getObject() {
    // Always throws, so no instance object can be obtained through this method.
    throw new RuntimeException("Code module does not support this method.");
}

public static String _emailfeedback(final BA _ba,String _subject,String _body) throws Exception{
Phone.Email _email = null;
try {
_email = new Phone.Email();
_email.To.Add("feedback@mail.example");
_email.Subject = _subject;
_email.Body = _body;
Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA,_email.GetIntent());
 } 
       catch (Exception e) {
			(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
Common.ToastMessageShow(BA.ObjectToCharSequence("Has error when send email!"),Common.False);
 };
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _xemthemapps(final BA _ba,String _tenpublisher) throws Exception{
IntentWrapper _intent = null;
try {
_intent = new IntentWrapper();
_intent.Initialize("android.intent.action.VIEW","market://search?q=pub:"+_tenpublisher);
Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA,_intent.getObject());
 } 
       catch (Exception e) {
			(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
Common.ToastMessageShow(BA.ObjectToCharSequence("Has error to open!"),Common.False);
 };
return "";
}
// Returns the first URL found in the text, or an empty string if there is none.
public static String  extractweburl(String _str) {
List _urls = null;
Matcher _m = null;
_urls = new ArrayList<>();
// Case-insensitive. It matches one of five schemes, a colon, one or more groups of "//" or a
// backslash, then a run of allowed characters.
_m = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",Pattern.CASE_INSENSITIVE).matcher(_str);
// Matches are collected in order of position, so index 0 is the earliest URL in the text.
while (_m.find()) {
_urls.add(_str.substring(_m.start(0),_m.end(0)));
 }
;
if (_urls.size()>0) { 
return (String) _urls.get(0);};
return "";
}
}
