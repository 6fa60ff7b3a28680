package belritor.convert.jpg.to.excel.image.to.excel;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The result of an uploader upload: the server's answer, kept in a file of the internal cache.
 */
public class uploadjob extends B4AClass.ImplB4AClass {
    /**
     * Both fields are empty until _initialize sets them.
     */
    public String _folder = "";
    public String _filename = "";

    public String _initialize(BA _ba, String _folder, String _filename) throws Exception {
        ba = new BA(_ba, this, null, "belritor.convert.jpg.to.excel.image.to.excel.uploadjob");
        this._folder = _folder;
        this._filename = _filename;
        return "";
    }

    // Throws when there is no answer file, as after a failed upload.
    public String _getstring() throws Exception {
        try (InputStream _in = File.OpenInput(_folder, _filename).getObject()) {
            // The whole answer is read into memory and decoded as UTF-8.
            return new String(_in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * After this the answer file is gone, so a later _getstring throws.
     */
    public String _release() throws Exception {
        File.Delete(_folder, _filename);
        return "";
    }
}
