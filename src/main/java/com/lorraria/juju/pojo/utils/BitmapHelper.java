/*
 * Static helpers that scale or decode bitmaps, build a photo path under Configs.photoPath, and
 * write a bitmap to a file as a JPEG at quality 90.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缩放、读取与保存
 */
public class BitmapHelper {

	public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getBitmapFromId(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 照片在Configs.photoPath下的完整路径 */
	public static String getFullPathNameOfPhoto(String fileName) {
		return Configs.photoPath + fileName;
	}

	/**
	 * The parent directories are created before the stream opens, so a first write into a new
	 * directory works; the stream is closed in finally even when compress throws.
	 */
	public static void saveBitMapToSDCard(String path, Bitmap bitmap) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
