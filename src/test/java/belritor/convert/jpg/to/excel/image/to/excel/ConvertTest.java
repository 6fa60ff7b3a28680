package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertTest {
    private Phone phone;

    @After
    public void tearDown() {
        phone.stop();
    }

    /** A square white picture with two lines of black text. */
    static Uri picture(String first, String second) throws Exception {
        Bitmap b = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(72);
        Canvas c = new Canvas(b);
        c.drawText(first, 60, 300, p);
        c.drawText(second, 60, 500, p);
        File f = File.createTempFile("table", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static void click(View v) {
        assertTrue(v.performClick());
    }

    /** Open image, the chooser gives the picture, Save: the crop screen hands on to the language screen. */
    static void openAndCrop(Phone phone, Uri picture) throws Exception {
        click(main.mostCurrent.openImageButton.getObject());
        phone.runUntil(() -> ImageCropActivity.mostCurrent != null && ImageCropActivity.mostCurrent._btnsavecroped != null
                && ImageCropActivity.mostCurrent._btnsavecroped.IsInitialized(), 5000);
        assertEquals(Intent.ACTION_CHOOSER, phone.outside.get(phone.outside.size() - 1).getAction());
        phone.answer(Activity.RESULT_OK, new Intent().setData(picture));
        phone.run(200);
        click(ImageCropActivity.mostCurrent._btnsavecroped.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof LanguageSelectActivity, 5000));
    }

    @Test
    public void pickCropChooseLanguageAndConvert() throws Exception {
        phone = new Phone().launch(true);
        openAndCrop(phone, picture("Name      Price", "Apple      12"));
        File crop = new File(phone.app.getCacheDir(), main._selectedfilename);
        assertTrue(main._selectedfilename.matches("[a-z]{8}\\.jpg") && crop.length() > 0);

        click(LanguageSelectActivity.mostCurrent._btn_next.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof ConversionOptionsActivity, 5000));
        assertEquals("lang=eng", main._uploadtoken);
        click(ConversionOptionsActivity.mostCurrent._btn_next.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof main && main.mostCurrent.convertButton.getVisible(), 5000));
        assertTrue(main.mostCurrent.previewImage.getVisible() && main.mostCurrent.newConvertButton.getVisible());

        click(main.mostCurrent.convertButton.getObject());
        File folder = new File(Environment.getExternalStorageDirectory(), "Image-To-Excel");
        assertTrue(phone.runUntil(() -> folder.list() != null && folder.list().length == 1
                && main.mostCurrent.filesPanel.getVisible(), 30000));
        assertEquals("Converted file saved", ShadowToast.getTextOfLatestToast());
        File xls = folder.listFiles()[0];
        assertTrue(xls.getName().matches(crop.getName().replace(".jpg", "") + "\\d+\\.xls"));
        StringBuilder cells = new StringBuilder();
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            for (Row row : book.getSheetAt(0))
                row.forEach(cell -> cells.append(cell.getStringCellValue()).append('|'));
        }
        assertTrue(cells.toString(), cells.toString().contains("Name|Price|"));
        assertTrue(cells.toString(), cells.toString().contains("Apple|12|"));
    }
}
