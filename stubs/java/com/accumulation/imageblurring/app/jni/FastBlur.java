/*
 * Stand-in for FastBlur of the image-blurring library (not served by any registry), whose blur
 * is native code. This one blurs in plain Java: three box blurs, each across the rows and then
 * down the columns, which come close to a Gaussian blur of the given radius.
 */
package com.accumulation.imageblurring.app.jni;

import android.graphics.Bitmap;

public class FastBlur {
	private static final int PASSES = 3;

	/**
	 * Blurs the bitmap in place when it may be reused (it must then be mutable), else a copy of
	 * it, and returns the blurred one.
	 */
	public static Bitmap doBlurJniArray(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < PASSES; pass++) {
			boxBlur(pixels, buffer, w, h, radius);
			boxBlur(buffer, pixels, h, w, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of each row of in with its neighbours up to radius away (edge pixels
	 * repeat past the ends) and writes the rows transposed into out, so that a second call blurs
	 * the columns and transposes back.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
		int size = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + clamp(i, w)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
				int leaving = in[row + clamp(x - radius, w)];
				int entering = in[row + clamp(x + radius + 1, w)];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : i >= length ? length - 1 : i;
	}
}
