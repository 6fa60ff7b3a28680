/*
 * Robolectric tests that drive the image-crop screen from start to finish. Each test starts a new
 * Phone run, taps Open image on main, and answers the content chooser with a temporary picture
 * file. It then drags on the crop panel or taps the screen's buttons, and checks the static
 * crop-frame fields, the preview bitmap and the file saved to the cache folder. Every test sets
 * the phone field through open, so tearDown always has a run to stop. Native graphics mode makes
 * compress, decode and getPixel work on real pixel data.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private Phone phone;

    @After
    public void tearDown() {
        // Stops the run that open started. All four tests call open, so phone is set by the time
        // this runs.
        phone.stop();
    }

    /**
     * Writes the bitmap at quality 100 to a new temporary file and returns its file Uri, which is
     * the data the chooser answer carries. The PNG tests get exact pixels back. The size test
     * passes JPEG, and quality 100 is the least lossy setting, which keeps the noise image large.
     */
    static Uri save(Bitmap b, Bitmap.CompressFormat format) throws Exception {
        File f = File.createTempFile("picture", ".img");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Main's Open image: the crop screen opens the content chooser. */
    private void openChooser() throws Exception {
        ConvertTest.click(main.mostCurrent.openImageButton.getObject());
        // Waits up to 5000 ms for the crop activity to be on top with an initialized save button.
        // Only then is the newest outside intent checked, and it must be the chooser that the crop
        // screen raised.
        assertTrue(phone.runUntil(() -> phone.top() instanceof ImageCropActivity && ImageCropActivity.mostCurrent != null
                && ImageCropActivity.mostCurrent._btnsavecroped.IsInitialized(), 5000));
        assertEquals(Intent.ACTION_CHOOSER, phone.outside.get(phone.outside.size() - 1).getAction());
    }

    /** A new run of the app; Open image, and the chooser answers with the picture. */
    private ImageCropActivity open(Uri picture) throws Exception {
        // Replaces phone with a new run for each picture, so crop state from an earlier test does
        // not carry over.
        phone = new Phone().launch(true);
        openChooser();
        // The RESULT_OK answer carries the picture Uri as its data. The 200 ms run gives the
        // screen time to load the picture before mostCurrent is read.
        phone.answer(Activity.RESULT_OK, new Intent().setData(picture));
        phone.run(200);
        return ImageCropActivity.mostCurrent;
    }

    private void drag(float x, float y, float dx, float dy) throws Exception {
        View panel = ImageCropActivity.mostCurrent._pnlaction.getObject();
        // Each step pairs an action with a 0 or 1 multiplier. DOWN lands at (x, y), while MOVE and
        // UP both land at (x + dx, y + dy). All event times are 0, and the 50 ms run afterwards
        // lets the handlers update the frame.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}})
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x + dx * step[1], y + dy * step[1], 0));
        phone.run(50);
    }

    @Test
    public void theCropFrameMovesResizesAndIsSaved() throws Exception {
        // The image is 2:1 and filled with one colour. The frame is expected to start at the
        // view's left edge as a square whose side is _imvheight.
        Bitmap wide = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xFF3366CC);
        ImageCropActivity crop = open(save(wide, Bitmap.CompressFormat.PNG));
        int side = ImageCropActivity._imvheight;
        assertEquals(ImageCropActivity._imvleft, ImageCropActivity._rleft);
        assertEquals(side, ImageCropActivity._rright - ImageCropActivity._rleft);

        // Dragging from the frame's centre moves it without resizing. Moving 50 px right takes
        // _rleft from _imvleft to _imvleft + 50, while the width stays side.
        drag(ImageCropActivity._rleft + side / 2f, ImageCropActivity._rtop + side / 2f, 50, 0);
        assertEquals(ImageCropActivity._imvleft + 50, ImageCropActivity._rleft);
        assertEquals(side, crop._rectimage.getWidth());
        // Dragging the bottom-right corner 40 px right resizes instead of moving, so the width
        // becomes side + 40.
        drag(ImageCropActivity._rright, ImageCropActivity._rbottom, 40, 0);
        assertEquals(side + 40, crop._rectimage.getWidth());
        Bitmap preview = crop._bmpcroped.getObject();
        // The preview width is the frame width times _pixelscale, cut to an int. For example, with
        // side + 40 = 340 and a scale of 2.5, the expected width is 850.
        assertEquals((int) ((side + 40) * ImageCropActivity._pixelscale), preview.getWidth());
        // The whole picture is one colour, so the preview's centre pixel must equal that fill
        // colour wherever the crop lies.
        assertEquals(0xFF3366CC, preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));

        ConvertTest.click(crop._btnsavecroped.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof LanguageSelectActivity, 5000));
        // Saving moves on to the language screen. The file named by main._selectedfilename in the
        // cache folder must decode to the preview's exact width and height.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(phone.app.getCacheDir(), main._selectedfilename)));
        assertEquals(preview.getWidth(), saved.getWidth());
        assertEquals(preview.getHeight(), saved.getHeight());
    }

    @Test
    public void theCropFrameStaysInsideTheImageAndAboveTheMinimumSize() throws Exception {
        Bitmap square = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        ImageCropActivity crop = open(save(square, Bitmap.CompressFormat.PNG));
        // The image view's edges are the bounds that the frame is clamped to in the drags below.
        int left = crop._imvimage.getLeft(), top = crop._imvimage.getTop();
        int right = left + crop._imvimage.getWidth(), bottom = top + crop._imvimage.getHeight();
        // Pulling the corner 100 px up and left makes the frame smaller than the image, which
        // leaves it room to move.
        drag(ImageCropActivity._rright, ImageCropActivity._rbottom, -100, -100);
        int width = crop._rectimage.getWidth();
        // A 500 px move up and left overshoots the image. The frame must stop at the view's
        // top-left corner and keep its width.
        drag(ImageCropActivity._rleft + 20, ImageCropActivity._rtop + 20, -500, -500);
        assertEquals(left, crop._rectimage.getLeft());
        assertEquals(top, crop._rectimage.getTop());
        assertEquals(width, crop._rectimage.getWidth());
        // A 900 px move down and right overshoots the other way. The frame must stop at the
        // bottom-right corner, and its height must still equal the width recorded earlier.
        drag(ImageCropActivity._rleft + 20, ImageCropActivity._rtop + 20, 900, 900);
        assertEquals(right, crop._rectimage.getRight());
        assertEquals(bottom, crop._rectimage.getBottom());
        assertEquals(width, crop._rectimage.getHeight());
        // Dragging the top-left corner 600 px inward would shrink the frame below its limit. Its
        // size must stop at _widthmin by _heightmin.
        drag(ImageCropActivity._rleft, ImageCropActivity._rtop, 600, 600);
        assertEquals(ImageCropActivity._widthmin, crop._rectimage.getWidth());
        assertEquals(ImageCropActivity._heightmin, crop._rectimage.getHeight());
    }

    @Test
    public void aCropOverTenMegabytesIsRefused() throws Exception {
        // 3200 × 3200 random opaque pixels barely compress. The saved JPEG crop is therefore
        // expected to pass 10485760 bytes, which is 10 × 1024 × 1024.
        int[] noise = new int[3200 * 3200];
        // A fixed seed of 1 gives the same noise, and so the same file size, on every run.
        Random random = new Random(1);
        // OR-ing in 0xFF000000 makes each pixel fully opaque, and nextInt(0x1000000) picks a
        // random 24-bit colour.
        for (int i = 0; i < noise.length; i++)
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        ImageCropActivity crop = open(save(Bitmap.createBitmap(noise, 3200, 3200, Bitmap.Config.ARGB_8888),
                Bitmap.CompressFormat.JPEG));
        // The positive-button answer is arranged before the save click, which is what raises the
        // dialog.
        phone.answerModal(DialogInterface.BUTTON_POSITIVE);
        ConvertTest.click(crop._btnsavecroped.getObject());
        phone.run(500);
        // The oversized crop is still written to the cache. The test checks its length is above
        // the limit and reports the byte count if the check fails.
        long size = new File(phone.app.getCacheDir(), main._selectedfilename).length();
        assertTrue(size + " bytes", size > 10485760);
        assertEquals("File is too large >10MB", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refusal keeps the user on the crop screen. The screen must stay on top and must not
        // be finishing.
        assertTrue(phone.top() == crop && !crop.isFinishing());
    }

    @Test
    public void cancellingTheChooserOrTheScreenGoesBackToMain() throws Exception {
        ImageCropActivity crop = open(save(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG));
        // Records how many outside intents exist, so the load-image button can be shown to add
        // exactly one more.
        int asked = phone.outside.size();
        ConvertTest.click(crop._btnloadimage.getObject());
        phone.run(50);
        assertEquals(asked + 1, phone.outside.size());
        // Cancel on the crop screen returns to main. The chooser is then opened again and answered
        // with RESULT_CANCELED, which must also land on main.
        ConvertTest.click(crop._btn_cancel.getObject());
        assertTrue(phone.runUntil(() -> phone.top() instanceof main, 5000));
        openChooser();
        phone.answer(Activity.RESULT_CANCELED, null);
        assertTrue(phone.runUntil(() -> phone.top() instanceof main, 5000));
    }
}
