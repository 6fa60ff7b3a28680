/*
 * End-to-end Robolectric tests of the convert flow against the phone's test server. A drawn table
 * picture is chosen, cropped and given a language, and the choice is confirmed. The app then
 * uploads, polls and saves an .xls into the app folder on external storage. The crop and confirm
 * helpers drive the screens by clicks and wait with runUntil for each next activity. Failures are
 * forced with an empty or non-image upload file, or by pointing the app.server property at a
 * closed port. They are checked through dialogs, toasts and the reset convert tab.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.objects.collections.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertTest {
    private Phone phone;
    /**
     * The output folder; tests check how many files it holds.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Image-To-Excel");

    @After
    public void tearDown() {
        phone.stop();
    }

    static void click(View v) {
        assertTrue(v.performClick());
    }

    /**
     * Five rows of two columns; the accent in the last row must survive into the spreadsheet
     * cells.
     */
    private static final String[][] TABLE = {{"Produit", "Prix"}, {"Fromage", "27"}, {"Pomme", "14"}, {"Poisson", "36"}, {"Crème", "31"}};

    /** A square white picture of a 5-row, 2-column table in black text, each column drawn apart. */
    private static Uri table() throws Exception {
        // Rows are drawn at y = 150, 300 … 750, and the columns at x = 60 and 630 in 60 px text,
        // leaving a wide gap between the columns.
        Bitmap b = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(60);
        Canvas c = new Canvas(b);
        for (int r = 0; r < TABLE.length; r++) {
            c.drawText(TABLE[r][0], 60, 150 + r * 150, p);
            c.drawText(TABLE[r][1], 630, 150 + r * 150, p);
        }
        return CropTest.save(b, Bitmap.CompressFormat.PNG);
    }

    /** Open image, the chooser gives the table, Save: the language screen opens. */
    private void crop() throws Exception {
        phone = new Phone().launch(true);
        click(main.mostCurrent.openImageButton.getObject());
        // The chooser answer is given only once the crop screen exists and its Save button is
        // initialized.
        phone.runUntil(() -> ImageCropActivity.mostCurrent != null && ImageCropActivity.mostCurrent._btnsavecroped != null
                && ImageCropActivity.mostCurrent._btnsavecroped.IsInitialized(), 5000);
        phone.answer(Activity.RESULT_OK, new Intent().setData(table()));
        phone.run(200);
        click(ImageCropActivity.mostCurrent._btnsavecroped.getObject());
        // Saving the crop must lead to the language screen within 5 seconds.
        assertTrue(phone.runUntil(() -> phone.top() instanceof LanguageSelectActivity, 5000));
    }

    /** Next on the language screen and on the confirm screen: main shows the preview. */
    private void confirm() throws Exception {
        click(LanguageSelectActivity.mostCurrent._btn_next.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof ConversionOptionsActivity, 5000));
        click(ConversionOptionsActivity.mostCurrent._btn_next.getObject());
        // The convert button becoming visible on main marks that the preview is shown.
        assertTrue(phone.runUntil(() -> phone.top() instanceof main && main.mostCurrent.convertButton.getVisible(), 5000));
    }

    private void assertConvertTabReset() {
        // A reset tab has no file selected, shows the start controls again and hides the preview
        // and the convert button.
        assertEquals("", main._selectedfilename);
        assertTrue(main.mostCurrent.openImageButton.getVisible() && main.mostCurrent.howToLabel.getVisible());
        assertFalse(main.mostCurrent.previewImage.getVisible() || main.mostCurrent.convertButton.getVisible());
    }

    @Test
    public void theChosenLanguageGoesIntoTheUploadAndMainShowsThePreview() throws Exception {
        crop();
        // The third language button should give the token "lang=vie" and uncheck the first button.
        LanguageSelectActivity.mostCurrent._radiobutton3.getObject().performClick();
        phone.run(50);
        assertFalse(LanguageSelectActivity.mostCurrent._radiobutton1.getChecked());
        click(LanguageSelectActivity.mostCurrent._btn_next.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof ConversionOptionsActivity, 5000));
        // The token is already set when the options screen opens.
        assertEquals("lang=vie", main._uploadtoken);
        assertTrue(((ImageView) ConversionOptionsActivity.mostCurrent._img_preview.getObject()).getDrawable() != null);
        click(ConversionOptionsActivity.mostCurrent._btn_next.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof main && main.mostCurrent.convertButton.getVisible(), 5000));
        assertTrue(main.mostCurrent.previewImage.getVisible() && main.mostCurrent.newConvertButton.getVisible());
        assertFalse(main.mostCurrent.openImageButton.getVisible() || main.mostCurrent.howToLabel.getVisible());
    }

    @Test
    public void convertUploadsPollsAndSavesTheSpreadsheet() throws Exception {
        crop();
        // The fifth button selects French, which matches the French table text.
        LanguageSelectActivity.mostCurrent._radiobutton5.getObject().performClick();
        phone.run(50);
        confirm();
        assertEquals("lang=fra", main._uploadtoken);
        // The saved name must be this name plus digits, for example "img" becomes something like
        // "img17.xls".
        String name = main._selectedfilename.replace(".jpg", "");
        click(main.mostCurrent.convertButton.getObject());
        // Up to 30 seconds for the upload, the polling and the save: exactly one file must appear
        // and the files tab must show.
        assertTrue(phone.runUntil(() -> folder.list() != null && folder.list().length == 1
                && main.mostCurrent.filesPanel.getVisible(), 30000));
        assertEquals("Converted file saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Rate app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertConvertTabReset();
        File xls = folder.listFiles()[0];
        assertTrue(xls.getName().matches(name + "\\d+\\.xls"));
        StringBuilder cells = new StringBuilder();
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            for (Row row : book.getSheetAt(0)) {
                // Each cell is read as text and followed by '|', with '\n' after each row. The
                // table must give "Produit|Prix|\nFromage|27|\n…", so the numbers must also be
                // stored as text.
                row.forEach(cell -> cells.append(cell.getStringCellValue()).append('|'));
                cells.append('\n');
            }
        }
        StringBuilder table = new StringBuilder();
        for (String[] row : TABLE) table.append(row[0]).append('|').append(row[1]).append("|\n");
        assertEquals(table.toString(), cells.toString());
    }

    @Test
    public void anUploadAnswerWithAnotherStatusStopsWithoutPolling() throws Exception {
        crop();
        confirm();
        // The selected image in the cache is replaced by an empty file. By this test's name, the
        // upload answer then has another status and no polling follows.
        new FileOutputStream(new File(phone.app.getCacheDir(), main._selectedfilename)).close();
        click(main.mostCurrent.convertButton.getObject());
        // After 3 seconds the loader must be hidden, the status must not say Converting and no
        // file may be saved.
        phone.run(3000);
        assertFalse(main.mostCurrent.loadingIndicator.getVisible());
        assertFalse(main.mostCurrent.statusLabel.getText().toString().startsWith("Converting"));
        assertFalse(folder.list() != null && folder.list().length > 0);
    }

    @Test
    public void aFailedUploadSaysSorryAndResetsTheScreen() throws Exception {
        crop();
        confirm();
        System.setProperty("app.server", closedServer());
        phone.answerModal(DialogInterface.BUTTON_POSITIVE);
        click(main.mostCurrent.convertButton.getObject());
        // An empty selected name shows that the screen was reset after the failure.
        assertTrue(phone.runUntil(() -> main._selectedfilename.isEmpty(), 10000));
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(phone.app.getString(R.string.sorrynonet), ((TextView) sorry.findViewById(android.R.id.message)).getText().toString());
        assertConvertTabReset();
    }

    private static String closedServer() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed when the try ends, so
        // nothing listens on the returned address.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    @Test
    public void aFailedPollIsRetriedUntilTheResultComes() throws Exception {
        crop();
        confirm();
        click(main.mostCurrent.convertButton.getObject());
        assertTrue(phone.runUntil(() -> main.mostCurrent.statusLabel.getText().toString().startsWith("Converting"), 10000));
        // The server is swapped for the closed port only after polling has begun. Polls then fail
        // for 3 seconds while the loader and the ProgressDialog stay up, and restoring baseUrl
        // lets a later poll save the file.
        System.setProperty("app.server", closedServer());
        phone.run(3000);
        assertTrue(main.mostCurrent.loadingIndicator.getVisible());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        System.setProperty("app.server", phone.server.baseUrl());
        assertTrue(phone.runUntil(() -> folder.list() != null && folder.list().length == 1, 30000));
    }

    @Test
    public void aConversionThatNeverFinishesStopsPollingAndSaysSorry() throws Exception {
        crop();
        confirm();
        Files.write(new File(phone.app.getCacheDir(), main._selectedfilename).toPath(), "not an image".getBytes());
        phone.answerModal(DialogInterface.BUTTON_POSITIVE);
        click(main.mostCurrent.convertButton.getObject());
        assertTrue(phone.runUntil(() -> main.mostCurrent.statusLabel.getText().toString().startsWith("Converting"), 10000));
        // the server reads no text from the upload, so every poll answers the failed status "3"
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !main._selectedfilename.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1);
        }
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(phone.app.getString(R.string.sorrynonet), ((TextView) sorry.findViewById(android.R.id.message)).getText().toString());
        assertConvertTabReset();
        assertFalse(main.mostCurrent.loadingIndicator.getVisible());
    }

    @Test
    public void newAsksThenResetsTheConvertTab() throws Exception {
        crop();
        confirm();
        // Cancel is pressed first and must keep the convert button; OK is pressed next and must
        // reset the tab.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            click(main.mostCurrent.newConvertButton.getObject());
            phone.run(50);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(phone.app.getString(R.string.newconvert), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            assertEquals(button == DialogInterface.BUTTON_NEUTRAL ? "Cancel" : "OK", ask.getButton(button).getText().toString());
            ask.getButton(button).performClick();
            phone.run(100);
            assertEquals(button == DialogInterface.BUTTON_NEUTRAL, main.mostCurrent.convertButton.getVisible());
        }
        assertConvertTabReset();
    }

    /**
     * The map carries the link under "linktai" and the file name under "filename", the keys both
     * download paths are given.
     */
    private static Map download(String link, String name) {
        Map m = new Map();
        m.Initialize();
        m.Put("linktai", link);
        m.Put("filename", name);
        return m;
    }

    @Test
    public void theOldDownloadPathShowsProgressAndSavesIntoTheAppFolder() throws Exception {
        phone = new Phone().launch(true);
        // The test server's /js.js is downloaded; the saved file must match it byte for byte and
        // the bar must end at 100.
        main._day_ra_tai_cu(download(phone.server.baseUrl() + "/js.js", "old.csv"));
        File saved = new File(folder, "old.csv");
        assertTrue(phone.runUntil(() -> main.mostCurrent.filesPanel.getVisible(), 10000));
        assertEquals(100, main.mostCurrent.progressBar.getProgress());
        assertEquals("var ocr_api_url=\"/api/1.40/\";\n", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Converted file saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Rate app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theMediaDownloadServiceStartsFromItsReceiver() throws Exception {
        phone = new Phone().launch(true);
        // The static URL map is set before the receiver fires, so the started service finds it.
        mediadownloadservice._media_url = download(phone.server.baseUrl() + "/download", "settings.csv");
        new mediadownloadservice.mediadownloadservice_BR().onReceive(phone.app, new Intent());
        File saved = new File(folder, "settings.csv");
        assertTrue(phone.runUntil(() -> main.mostCurrent.filesPanel.getVisible(), 10000));
        // Only the start of the file is compared.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("Example Publisher\n"));
        assertEquals("Converted file saved", ShadowToast.getTextOfLatestToast());
    }
}
