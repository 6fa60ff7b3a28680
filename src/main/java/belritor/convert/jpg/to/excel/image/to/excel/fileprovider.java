package belritor.convert.jpg.to.excel.image.to.excel;

import android.content.Intent;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Shares files of the folder "shared" (under the internal folder) with other apps through content URIs.
 */
public class fileprovider extends B4AClass.ImplB4AClass {
    public String _sharedfolder = "";

    public String _initialize(BA _ba) throws Exception {
        ba = new BA(_ba, this, null, "belritor.convert.jpg.to.excel.image.to.excel.fileprovider");
        // Created first, so files written under _sharedfolder have a folder to land in.
        File.MakeDir(File.getDirInternal(), "shared");
        _sharedfolder = File.Combine(File.getDirInternal(), "shared");
        return "";
    }

    // The authority matches the provider declared in the manifest.
    public Object _getfileuri(String _name) throws Exception {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for that authority.
        return FileProvider.getUriForFile(ba.context, BA.packageName + ".provider", new java.io.File(_sharedfolder, _name));
    }

    public String _setfileuri(IntentWrapper _intent, String _name) throws Exception {
        _intent.getObject().setData((android.net.Uri) _getfileuri(_name));
        // Read access only, and only to the URI set as the intent's data.
        _intent.getObject().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return "";
    }
}
