// Stand-in for the event runtime's canvas (stubs/): draws onto a bitmap, either one of its own that becomes
// a view's background or a given mutable bitmap; with its rectangle and bitmap types.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.OutputStream;

public class CanvasWrapper {
    private Canvas canvas;

    /** Draws onto a bitmap of the view's size that becomes its background, over the solid colour it had. */
    public void Initialize(View view) {
        ConcreteViewWrapper vw = new ConcreteViewWrapper();
        vw.setObject(view);
        Bitmap b = Bitmap.createBitmap(Math.max(1, vw.getWidth()), Math.max(1, vw.getHeight()),
                Bitmap.Config.ARGB_8888);
        if (view.getBackground() instanceof ColorDrawable)
            b.eraseColor(((ColorDrawable) view.getBackground()).getColor());
        view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), b));
        Initialize2(b);
    }

    public void Initialize2(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
    }

    public void DrawColor(int color) {
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    /** A colour with alpha 0 clears the pixels it covers. */
    public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        if (Color.alpha(color) == 0)
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rect, p);
    }

    /** src null: the whole bitmap, scaled into dest. */
    public void DrawBitmap(Bitmap bitmap, Rect src, Rect dest) {
        canvas.drawBitmap(bitmap, src, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }

        public int getLeft() {
            return getObject().left;
        }

        public void setLeft(int left) {
            getObject().left = left;
        }

        public int getTop() {
            return getObject().top;
        }

        public void setTop(int top) {
            getObject().top = top;
        }

        public int getRight() {
            return getObject().right;
        }

        public void setRight(int right) {
            getObject().right = right;
        }

        public int getBottom() {
            return getObject().bottom;
        }

        public void setBottom(int bottom) {
            getObject().bottom = bottom;
        }

        public int getWidth() {
            return getObject().width();
        }

        public int getHeight() {
            return getObject().height();
        }
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Reads through File.OpenInput, so assets and content-chooser results work too. */
        public void Initialize(String dir, String fileName) throws IOException {
            setObject(decode(dir, fileName, null));
        }

        /** Halves the size while the result stays at least maxWidth x maxHeight. */
        public void InitializeSample(String dir, String fileName, int maxWidth, int maxHeight) throws IOException {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(dir, fileName, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= maxWidth && o.outHeight / (sample * 2) >= maxHeight)
                sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            setObject(decode(dir, fileName, o));
        }

        private static Bitmap decode(String dir, String fileName, BitmapFactory.Options o) throws IOException {
            File.InputStreamWrapper in = File.OpenInput(dir, fileName);
            Bitmap b = BitmapFactory.decodeStream(in.getObject(), null, o);
            in.Close();
            return b;
        }

        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        /** Writes the compressed bitmap; the caller closes the stream. */
        public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) throws IOException {
            getObject().compress(format, quality, out);
        }

        public int getWidth() {
            return getObject().getWidth();
        }

        public int getHeight() {
            return getObject().getHeight();
        }
    }
}
