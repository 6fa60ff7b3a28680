/*
 * Robolectric unit tests for the string, file-name, MIME, size-format and storage helpers on main
 * and feedbackutils. The helpers are called directly rather than through the UI. Only the
 * string-between test starts a Phone run, and it stops that run itself.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void webHelpers() {
        // Only the first URL is returned, with its query string kept. Text with no link gives an
        // empty string.
        assertEquals("https://a.com/x?y=1", feedbackutils.extractweburl("Visit https://a.com/x?y=1 or http://b.org now"));
        assertEquals("", feedbackutils.extractweburl("no link here"));
        main m = new main();
        // url_detect returns every URL in the order they appear.
        assertEquals(List.of("http://a.com/x", "https://b.org/"), m.url_detect("see http://a.com/x and https://b.org/ too"));
        assertEquals("mid", m.strbtw("<b>mid</b>", "<b>", "</b>"));
        // The value of the named query parameter, or an empty string when that name is absent.
        assertEquals("5", m.getvlurl("https://h.com/p?id=5&lang=vie", "id"));
        assertEquals("", m.getvlurl("https://h.com/p?id=5", "lang"));
    }

    @Test
    public void fileNameHelpers() throws Exception {
        // Each of the characters : \ / * " ? | < > ' is replaced by an underscore.
        assertEquals("a_b_c_d_e_f_g_h_i_j_k", main.toValidFileName("a:b\\c/d*e\"f?g|h<i>j'k"));
        // The part after the last dot is returned, so "my.file.xls" gives "xls". A name without a
        // dot comes back whole.
        assertEquals("xls", main._getfileextension("my.file.xls"));
        assertEquals("noext", main._getfileextension("noext"));
        assertEquals("text/plain", main._travetypeintet("t.csv"));
        assertEquals("application/vnd.ms-excel", main._travetypeintet("a.xls"));
        // The upper-case XLSX maps to the Excel type too. A pdf maps to its own type and an
        // unknown zip maps to an empty string.
        assertEquals("application/vnd.ms-excel", main._travetypeintet("b.XLSX"));
        assertEquals("application/pdf", main._travetypeintet("c.pdf"));
        assertEquals("application/msword", main._travetypeintet("d.doc"));
        assertEquals("", main._travetypeintet("e.zip"));
    }

    @Test
    public void sizesAreFormattedInUnitsByDigitCount() throws Exception {
        // Units follow decimal steps of 1000, and the second argument is put in front. For
        // example, 1234 / 1000 = 1.234 gives "1.23KB", 1234567 gives "/1.23MB", and 9876543210
        // gives "9.88GB".
        assertEquals("999Bytes", main._returnformatted(999, ""));
        assertEquals("1.23KB", main._returnformatted(1234, ""));
        assertEquals("/1.23MB", main._returnformatted(1234567, "/"));
        assertEquals("9.88GB", main._returnformatted(9876543210L, ""));
    }

    @Test
    public void strBetweenTakesFirstOrLastAndEmptyWithoutMarkers() throws Exception {
        Phone phone = new Phone().launch(true);
        // With true, the first bracketed value is returned; with false, the last one.
        assertEquals("a", main._strbetweenjpgexcel("x[a]y[b]z[c]", "[", "]", true));
        assertEquals("c", main._strbetweenjpgexcel("x[a]y[b]z[c]", "[", "]", false));
        assertEquals("", main._strbetweenjpgexcel("plain text", "[", "]", true));
        // Text without the markers returns an empty string and leaves a last exception on
        // main.processBA.
        assertNotNull(main.processBA.getLastException());
        phone.stop();
    }

    @Test
    public void storageSumsAddExternalAndRoot() {
        // 4096-byte blocks; the external volume alone is past the int range
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getAbsolutePath(), 1_000_000, 600_000, 500_000);
        ShadowStatFs.registerStats(Environment.getRootDirectory().getAbsolutePath(), 250_000, 20_000, 10_000);
        // Worked example: total is (1000000 + 250000) × 4096 = 5120000000. Available takes the
        // last figure of each registration: (500000 + 10000) × 4096 = 2088960000. Busy space is
        // total minus available.
        long total = 1_250_000L * 4096, available = 510_000L * 4096;
        assertEquals(total, main.totalSpace());
        assertEquals(total, main.getTotalBytes());
        assertEquals(available, main.freeSpace());
        assertEquals(available, main.getAvailableBytes());
        assertEquals(total - available, main.busySpace());
    }
}
