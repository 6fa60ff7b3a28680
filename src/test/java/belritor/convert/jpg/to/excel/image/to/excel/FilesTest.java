/*
 * Robolectric tests for main's Files tab. The tests write files with chosen modification times
 * into the app's Image-To-Excel folder on external storage, tap the tab, and walk the list's view
 * tree. They check row order, row texts and icon colours, and the intents sent when a row or its
 * menu entries are tapped. setUp starts a new Phone run for each test and tearDown stops it. The
 * helpers find views by type, wait for an outgoing intent with a given action, and read a shared
 * Uri back through the content resolver.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
    private Phone phone;
    /**
     * The folder the Files tab lists, as the row assertions below bear out.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Image-To-Excel");

    @Before
    public void setUp() throws Exception {
        phone = new Phone().launch(true);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * Each file's content is its own name, so reading a shared Uri shows which file it points to.
     * The modification time is set hoursAgo × 3600000 ms back; for example, 3 hours is 10800000 ms
     * earlier. This fixes the row order.
     */
    private void file(String name, long hoursAgo) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), name.getBytes());
        assertTrue(f.setLastModified(System.currentTimeMillis() - hoursAgo * 3600000));
    }

    /** Taps the Files tab; returns the list's rows. */
    private List<View> filesTab() throws Exception {
        // Child 1 of the bottom navigation is the Files tab. performClick returns true only if the
        // tab has a click listener.
        assertTrue(((ViewGroup) main.mostCurrent.bottomNav.getObject()).getChildAt(1).performClick());
        phone.run(100);
        return rows();
    }

    private static List<View> rows() {
        // The rows are the children of the first LinearLayout found depth-first under the file
        // list's view.
        ViewGroup items = (ViewGroup) find((View) main.mostCurrent.fileList._asview().getObject(), android.widget.LinearLayout.class);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            rows.add(items.getChildAt(i));
        return rows;
    }

    /**
     * Depth-first, pre-order search that checks v itself first. It returns the first view of the
     * type, or null if none is found.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static int iconColour(View row) {
        // Takes the first ImageView in the row, which must hold a BitmapDrawable, and reads the
        // pixel at the bitmap's centre.
        Bitmap icon = ((BitmapDrawable) ((ImageView) find(row, ImageView.class)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private Intent lastOutside(String action) throws Exception {
        // Waits up to 5 s until the newest recorded outside intent has this action, so an older
        // intent with a different action cannot satisfy the wait.
        assertTrue(phone.runUntil(() -> !phone.outside.isEmpty()
                && action.equals(phone.outside.get(phone.outside.size() - 1).getAction()), 5000));
        return phone.outside.get(phone.outside.size() - 1);
    }

    private String read(Uri uri) throws Exception {
        try (InputStream in = phone.app.getContentResolver().openInputStream(uri)) {
            // Reads the whole stream and decodes it with the platform default charset, which
            // returns the ASCII file names written by file().
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void theFilesTabListsTheAppFolderNewestFirstAndATapOpensTheFile() throws Exception {
        // Ages of 3, 2 and 1 hours make the expected newest-first order new.xlsx, mid.xls,
        // old.csv.
        file("old.csv", 3);
        file("mid.xls", 2);
        file("new.xlsx", 1);
        List<View> rows = filesTab();
        assertTrue(main.mostCurrent.filesPanel.getVisible() && !main.mostCurrent.convertPanel.getVisible());
        assertEquals(3, rows.size());
        String[] names = {"new.xlsx", "mid.xls", "old.csv"};
        // The expected icon colours for xlsx, xls and csv, in row order.
        int[] colours = {0xFFEF6C00, 0xFF1565C0, 0xFF2E7D32};
        for (int i = 0; i < 3; i++) {
            List<String> texts = Phone.texts(rows.get(i));
            assertEquals(names[i], texts.get(0));
            // The second text is a time then a date in the form hh:mm:ss - dd/mm/yyyy, with
            // exactly two digits per field and four for the year.
            assertTrue(texts.get(1).matches("\\d\\d:\\d\\d:\\d\\d - \\d\\d/\\d\\d/\\d{4}"));
            assertEquals(colours[i], iconColour(rows.get(i)));
        }
        // Tapping the middle row must send ACTION_VIEW with the Excel MIME type and a Uri from the
        // app's own provider authority. It must also grant read permission, and the Uri's content
        // must be "mid.xls".
        assertTrue(rows.get(1).performClick());
        Intent view = lastOutside(Intent.ACTION_VIEW);
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals(phone.app.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("mid.xls", read(view.getData()));
    }

    @Test
    public void aRowsMenuOpensSharesAndDeletesTheFile() throws Exception {
        file("one.xls", 1);
        View row = filesTab().get(0);
        assertTrue(find(row, Button.class).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Items are looked up by ids 3, 4 and 5. The titles are only checked for their endings, so
        // any prefix before Open, Share and Delete is accepted.
        assertTrue(menu.getMenu().findItem(3).getTitle().toString().endsWith("Open"));
        assertTrue(menu.getMenu().findItem(4).getTitle().toString().endsWith("Share"));
        assertTrue(menu.getMenu().findItem(5).getTitle().toString().endsWith("Delete"));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        assertEquals("one.xls", read(lastOutside(Intent.ACTION_VIEW).getData()));
        // Share must send ACTION_SEND, with the file's content Uri in EXTRA_STREAM.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
        Intent send = lastOutside(Intent.ACTION_SEND);
        assertEquals("application/vnd.ms-excel", send.getType());
        assertEquals("one.xls", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // The delete prompt is answered twice. The negative button first must leave the file in
        // place, then the positive button must remove it.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(5));
            phone.run(50);
            assertEquals("Delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals("Do you want to delete this file?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            phone.run(100);
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, new File(folder, "one.xls").exists());
        }
        // Once the file is deleted, the list has no rows left.
        assertEquals(0, rows().size());
    }
}
