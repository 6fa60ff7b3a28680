// Stand-in for the event runtime's file keywords (stubs/): folders, streams and file operations on java.io,
// the app's assets and Android's ContentResolver.
package anywheresoftware.b4a.objects.streams;

import android.net.Uri;
import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class File {
    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().toString();
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        if (dir.equals("AssetsDir"))
            w.setObject(BA.applicationContext.getAssets().open(name));
        else if (dir.equals("ContentDir"))
            w.setObject(BA.applicationContext.getContentResolver().openInputStream(Uri.parse(name)));
        else
            w.setObject(new FileInputStream(new java.io.File(dir, name)));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(new java.io.File(dir, name), append));
        return w;
    }

    /** Copies everything and closes both streams. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in; OutputStream o = out) {
            i.transferTo(o);
        }
    }

    /** Copies on a background thread, then raises complete(success) with the returned object as sender. */
    public static Object CopyAsync(BA ba, String dir1, String name1, String dir2, String name2) {
        Object sender = new Object();
        new Thread(() -> {
            boolean ok = true;
            try {
                Copy2(OpenInput(dir1, name1).getObject(), OpenOutput(dir2, name2, false).getObject());
            } catch (IOException e) {
                ba.setLastException(e);
                ok = false;
            }
            ba.raiseEventFromDifferentThread(sender, null, 0, "complete", false, new Object[] {ok});
        }).start();
        return sender;
    }

    public static long Size(String dir, String name) {
        return new java.io.File(dir, name).length();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    /** The names of the folder's entries (empty when the folder is missing). */
    public static List ListFiles(String dir) {
        List l = new List();
        l.Initialize();
        String[] names = new java.io.File(dir).list();
        // When the folder can't be listed, this stub returns an empty, initialized list, unlike
        // the File library, which returns an uninitialized list.
        if (names != null)
            for (String n : names)
                l.Add(n);
        return l;
    }

    public static long LastModified(String dir, String name) {
        return new java.io.File(dir, name).lastModified();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).toString();
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void InitializeToBytesArray(int size) {
            setObject(new ByteArrayOutputStream(size));
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize2(InputStream in, String encoding) {
            setObject(new BufferedReader(new InputStreamReader(in, Charset.forName(encoding))));
        }

        public String ReadAll() throws IOException {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = getObject().read(buf)) > 0; )
                sb.append(buf, 0, n);
            return sb.toString();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
