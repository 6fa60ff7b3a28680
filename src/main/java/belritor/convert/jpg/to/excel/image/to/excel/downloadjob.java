package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The result of a downloader download: the downloaded file in the internal cache.
 */
public class downloadjob extends B4AClass.ImplB4AClass {
    /**
     * Set by the downloader after _initialize; false tells the receiver not to trust the file.
     */
    public boolean _success = false;
    public String _folder = "";
    public String _filename = "";

    public String _initialize(BA _ba, String _folder, String _filename) throws Exception {
        ba = new BA(_ba, this, null, "belritor.convert.jpg.to.excel.image.to.excel.downloadjob");
        this._folder = _folder;
        this._filename = _filename;
        return "";
    }

    /**
     * Holds one download's outcome and the cache file it names. The receiver reads the file
     * through _getinputstream and deletes it with _release, after which it can no longer be
     * opened.
     */
    public File.InputStreamWrapper _getinputstream() throws Exception {
        return File.OpenInput(_folder, _filename);
    }

    public String _release() throws Exception {
        File.Delete(_folder, _filename);
        return "";
    }
}
