package com.fenrorel.b4a.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animated GIF: the frames are decoded and composed up front, then shown one after the other on
 * a main-looper timer, each scaled to fit the view.
 */
public class AnimatedGifView extends View {
	/**
	 * Called on every frame shown: by the timer, setStream, setStopped(true) and setFrame.
	 */
	public interface OnFrameListener {
		void OnFrame(int currentFrame, int totalFrames);
	}

	private final OnFrameListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mDst = new Rect();
	private Bitmap[] mFrames = new Bitmap[0];
	private int[] mDelays = new int[0];
	private int mFrame;
	private boolean mPaused, mStopped;
	/**
	 * Wraps to frame 0 after the last frame. It is only posted when there are at least two frames,
	 * so the modulo never divides by zero.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			show((mFrame + 1) % mFrames.length);
			schedule();
		}
	};

	public AnimatedGifView(Context context, OnFrameListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * Reads the whole GIF, decodes every frame and starts playing from frame 0 unless paused.
	 */
	public void setStream(InputStream in) throws IOException {
		Gif gif;
		try {
			gif = new Gif(in.readAllBytes());
		} finally {
			// The stream is closed even when decoding fails.
			in.close();
		}
		int n = gif.frames.size();
		mFrames = new Bitmap[n];
		mDelays = new int[n];
		for (int i = 0; i < n; i++) {
			// Every frame is a full logical-screen copy, width × height pixels.
			mFrames[i] = Bitmap.createBitmap(gif.frames.get(i), gif.width, gif.height, Bitmap.Config.ARGB_8888);
			// a delay of 0 would spin, so it plays at 10 frames a second
			mDelays[i] = gif.delays.get(i) == 0 ? 100 : gif.delays.get(i);
		}
		// A new stream clears stop but keeps pause.
		mStopped = false;
		show(0);
		schedule();
	}

	private void show(int frame) {
		mFrame = frame;
		mListener.OnFrame(frame, mFrames.length);
		invalidate();
	}

	private void schedule() {
		// Removing first keeps at most one tick pending. Each call times from the current frame's
		// own delay.
		mHandler.removeCallbacks(mTick);
		if (!mPaused && !mStopped && mFrames.length > 1)
			mHandler.postDelayed(mTick, mDelays[mFrame]);
	}

	public void setPaused(boolean value) {
		mPaused = value;
		schedule();
	}

	public boolean isPaused() { return mPaused; }

	/** Stopping goes back to the first frame; starting again plays from there. */
	public void setStopped(boolean value) {
		mStopped = value;
		if (value && mFrames.length > 0)
			show(0);
		schedule();
	}

	public boolean isStopped() { return mStopped; }

	public int getFrame() { return mFrame; }

	public void setFrame(int frame) {
		show(frame);
		schedule();
	}

	public int getFrames() { return mFrames.length; }

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFrames.length == 0)
			return;
		Bitmap b = mFrames[mFrame];
		// the largest size that keeps the aspect ratio, centred
		float scale = Math.min(getWidth() / (float) b.getWidth(), getHeight() / (float) b.getHeight());
		int w = Math.round(b.getWidth() * scale), h = Math.round(b.getHeight() * scale);
		mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(b, null, mDst, mPaint);
	}

	/** GIF decoder on plain Java: every frame composed into ARGB pixels of the full logical screen. */
	static final class Gif {
		final List<int[]> frames = new ArrayList<>();
		final List<Integer> delays = new ArrayList<>();
		final int width, height;
		private final byte[] d;
		private int p = 6; // after "GIF89a"; a file that is no GIF ends at the first unknown block

		Gif(byte[] data) throws IOException {
			d = data;
			width = u16();
			height = u16();
			int packed = u8();
			p += 2; // background colour index and aspect ratio
			// The table holds 2 << n entries of 3 bytes each; n = 7 gives 256.
			int[] global = (packed & 0x80) != 0 ? colors(2 << (packed & 7)) : null;
			int[] canvas = new int[width * height];
			int delay = 0, transparent = -1, disposal = 0;
			while (p < d.length) {
				int block = u8();
				if (block == 0x3B) {
					break;
				} else if (block == 0x21) {
					int label = u8();
					if (label == 0xF9) {
						// graphic control extension: disposal, delay (1/100 s), transparent index
						p++;
						int flags = u8();
						disposal = (flags >> 2) & 7;
						// Hundredths of a second to milliseconds, e.g. 5 gives 50 ms.
						delay = u16() * 10;
						int t = u8();
						transparent = (flags & 1) != 0 ? t : -1;
					}
					// After a control extension this reads only its terminator; other extensions
					// are skipped whole.
					skipBlocks();
				} else if (block == 0x2C) {
					int left = u16(), top = u16(), w = u16(), h = u16(), flags = u8();
					int[] table = (flags & 0x80) != 0 ? colors(2 << (flags & 7)) : global;
					int minCode = u8();
					byte[] idx = lzw(blocks(), minCode, w * h);
					// The snapshot is taken before this frame is drawn, so disposal 3 can restore
					// it.
					int[] saved = disposal == 3 ? canvas.clone() : null;
					int[] rows = (flags & 0x40) != 0 ? interlaced(h) : null;
					for (int y = 0; y < h; y++) {
						int row = rows == null ? y : rows[y];
						for (int x = 0; x < w; x++) {
							int c = idx[y * w + x] & 0xFF;
							int cx = left + x, cy = top + row;
							// The transparent index leaves the canvas pixel as it was. Pixels off
							// the logical screen, or with an index past the table, are dropped.
							if (c != transparent && cx < width && cy < height && c < table.length)
								canvas[cy * width + cx] = table[c];
						}
					}
					// A copy, so that later frames drawing on the canvas leave stored frames
					// unchanged.
					frames.add(canvas.clone());
					delays.add(delay);
					// disposal 2: the frame's area goes back to transparent; 3: to what was there before
					if (disposal == 2) {
						for (int y = top; y < Math.min(top + h, height); y++)
							for (int x = left; x < Math.min(left + w, width); x++)
								canvas[y * width + x] = 0;
					} else if (saved != null) {
						canvas = saved;
					}
					// Control-extension settings apply to the next image only.
					delay = 0;
					transparent = -1;
					disposal = 0;
				} else {
					throw new IOException("Bad GIF block " + block);
				}
			}
		}

		/**
		 * Reading past the end throws ArrayIndexOutOfBoundsException rather than IOException.
		 */
		private int u8() { return d[p++] & 0xFF; }

		private int u16() { return u8() | (u8() << 8); }

		private int[] colors(int n) {
			int[] t = new int[n];
			for (int i = 0; i < n; i++)
				t[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
			return t;
		}

		private void skipBlocks() {
			for (int n = u8(); n > 0; n = u8())
				p += n;
		}

		private byte[] blocks() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n = u8(); n > 0; n = u8()) {
				out.write(d, p, n);
				p += n;
			}
			return out.toByteArray();
		}

		// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th from 2,
		// every 2nd from 1.
		private static int[] interlaced(int h) {
			int[] rows = new int[h];
			// Example h = 10 gives rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
			for (int pass = 0, i = 0; pass < 4; pass++)
				for (int y = pass == 0 ? 0 : 8 >> pass; y < h; y += pass == 0 ? 8 : 16 >> pass)
					rows[i++] = y;
			return rows;
		}

		/** Variable-length-code LZW: returns count colour indexes (missing ones stay 0). */
		static byte[] lzw(byte[] data, int minCode, int count) {
			byte[] out = new byte[count];
			// Example minCode 2: clear is 4, end is 5, the first free code is 6 and codes start 3
			// bits wide.
			int clear = 1 << minCode, next = clear + 2, size = minCode + 1, prev = -1, first = 0, n = 0;
			int acc = 0, bits = 0, pos = 0;
			short[] prefix = new short[4096];
			byte[] suffix = new byte[4096];
			// Holds the longest string of 4096 bytes plus one extra first byte.
			byte[] stack = new byte[4097];
			for (int i = 0; i < clear; i++)
				suffix[i] = (byte) i;
			while (n < count) {
				while (bits < size) {
					// Out of data: the indexes not yet decoded stay 0.
					if (pos >= data.length)
						return out;
					// Codes are packed least significant bit first.
					acc |= (data[pos++] & 0xFF) << bits;
					bits += 8;
				}
				int code = acc & ((1 << size) - 1);
				acc >>>= size;
				bits -= size;
				if (code == clear) {
					next = clear + 2;
					size = minCode + 1;
					prev = -1;
					continue;
				}
				if (code == clear + 1)
					break;
				if (prev == -1) {
					out[n++] = suffix[code];
					prev = first = code;
					continue;
				}
				int c = code, sp = 0;
				if (code >= next) { // the code being defined now: previous string plus its first byte
					stack[sp++] = (byte) first;
					c = prev;
				}
				while (c >= clear) {
					stack[sp++] = suffix[c];
					c = prefix[c];
				}
				first = suffix[c] & 0xFF;
				stack[sp++] = (byte) first;
				// Once the table is full no codes are added, and the width stays at 12 until a
				// clear code.
				if (next < 4096) {
					prefix[next] = (short) prev;
					suffix[next] = (byte) first;
					// The width grows when the next code reaches 2^size, up to 12 bits.
					if (++next == 1 << size && size < 12)
						size++;
				}
				// Bytes past count are dropped.
				while (sp > 0 && n < count)
					out[n++] = stack[--sp];
				prev = code;
			}
			return out;
		}
	}
}
