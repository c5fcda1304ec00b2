/*
 * Loads an image file scaled down to a target size and turns it upright from its EXIF orientation
 * tag. It then re-encodes the image as JPEG at falling quality until it fits a size in KB, and
 * writes the bytes to a file. saveCompressedBitmap drives the path: a bounds-only decode, a
 * sampled decode, correctBitmapOrientation, compressBitmap, then the write. rotateBitmap recycles
 * the bitmap it is given, so callers keep only the returned bitmap.
 */
package com.fennorix.android.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图像相关工具类
 */
public class BitmapUtils {
	public static final String logTag = BitmapUtils.class.getSimpleName();

	/**
	 * Maps only the three plain rotation orientations to degrees. A missing tag, the mirrored
	 * orientations and any IOException all give 0, which callers read as "leave as is".
	 */
	@TargetApi(5)
	public static int getExifRotation(String fileName) {
		int ret = 0;
		try {
			final ExifInterface exifInterface = new ExifInterface(fileName);
			final int exifRotation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (exifRotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				ret = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				ret = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				ret = 270;
				break;
			default:
				ret = 0;
				break;
			}
		} catch (IOException e) {
			Log.e(logTag, e.getMessage(), e);
		}

		return ret;
	}

	/**
	 * 旋转bitmap
	 * 
	 * @param degree
	 *            角度
	 * @param oldBitmap
	 * @return
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap oldBitmap) {
		// Draws the whole source through a filtered rotation matrix into a new bitmap, whose width
		// and height swap for 90 or 270. The source is then recycled and must not be drawn
		// afterwards.
		final Matrix mtx = new Matrix();
		mtx.postRotate(degree);
		Bitmap ret = Bitmap.createBitmap(oldBitmap, 0, 0,
				oldBitmap.getWidth(), oldBitmap.getHeight(), mtx, true);
		IoUtils.recycleBitmap(oldBitmap);
		return ret;
	}

	/**
	 * 修正bitmap方向
	 * 
	 * @param fileName
	 * @param bitmap
	 * @return
	 */
	public static Bitmap correctBitmapOrientation(String fileName,
			Bitmap bitmap) {
		// Returns the input itself when the rotation is 0; otherwise the input is released and
		// only the new rotated bitmap is valid.
		final int exifRotation = getExifRotation(fileName);

		if (exifRotation != 0) {
			// bitmap with correct orientation
			final Bitmap bmpWithOrientation = BitmapUtils.rotateBitmap(
					exifRotation, bitmap);
			IoUtils.recycleBitmap(bitmap);
			return bmpWithOrientation;
		} else {
			return bitmap;
		}
	}

	/**
	 * Catches Throwable, so a decode that runs out of memory returns null instead of crashing.
	 * With inJustDecodeBounds set it returns null but still fills opt's size fields.
	 */
	private static Bitmap decodeFile(String filePath,
			BitmapFactory.Options opt) {
		Bitmap ret = null;

		try {
			ret = BitmapFactory.decodeFile(filePath, opt);
		} catch (Throwable e) {
			Log.e(logTag, e.getMessage(), e);
		}

		return ret;
	}

	/**
	 * 使用质量压缩算法压缩到指定大小
	 * 
	 * @param bitmap
	 * @param bitmapSize
	 *            单位:KB
	 * @return
	 */
	public static ByteArrayInputStream compressBitmap(Bitmap bitmap,
			int bitmapSize) {
		// Quality goes 100, 90, … 0, at most eleven encodes, and stops at 0 even when the result
		// is still too large. Sizes are compared in whole KB: 103,000 bytes / 1024 is 100, so it
		// passes a 100 KB limit.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

		// stop at quality 0, compress() rejects negative values
		while ((baos.toByteArray().length / 1024) > bitmapSize && quality > 0) {
			baos.reset();
			quality = quality - 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 把图片压缩到指定的尺寸
	 * 
	 * @param destFile
	 * @param srcPath
	 * @param width
	 * @param height
	 * @param bitmapSize
	 *            压缩到的图片大小，单位:KB
	 */
	public static void saveCompressedBitmap(File destFile, String srcPath,
			float width, float height, int bitmapSize) {
		// When the sampled decode fails, nothing is written and destFile is left untouched. Errors
		// while writing are only logged.
		comp: {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapUtils.decodeFile(srcPath, options);

			int sampleSize = 1;

			if (options.outWidth >= options.outHeight
					&& (options.outWidth > width)) {
				// Only the longer side is checked. For example, 4000 / 1000f gives 4. Square
				// images are checked by width.
				sampleSize = (int) (options.outWidth / width);
			} else if (options.outWidth < options.outHeight
					&& (options.outHeight > height)) {
				// Portrait images are checked by height: 3000x4000 with height 800 gives 4000 /
				// 800f = 5.
				sampleSize = (int) (options.outHeight / height);
			}

			// Keeps the sample size at least 1 should the ratio truncate to zero or go negative.
			if (sampleSize <= 0) {
				sampleSize = 1;
			}

			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			Bitmap sampledBitmap = BitmapUtils.decodeFile(srcPath, options);

			if (sampledBitmap == null) {
				// Leaves the labeled block, which skips compression and the file write.
				break comp;
			}

			final Bitmap correctedOrientationBitmap = correctBitmapOrientation(
					srcPath, sampledBitmap);

			ByteArrayInputStream bais = compressBitmap(correctedOrientationBitmap, bitmapSize);
			OutputStream out = null;

			try {
				out = new FileOutputStream(destFile);
				// For a ByteArrayInputStream, available() is the whole remaining length, so one
				// read fills the array.
				byte[] bytes = new byte[bais.available()];
				bais.read(bytes);
				out.write(bytes, 0, bytes.length);
				out.flush();
			} catch (Exception e) {
				Log.e(logTag, e.getMessage(), e);
			} finally {
				IoUtils.closeQuietly(bais, out);
				IoUtils.recycleBitmap(correctedOrientationBitmap);
			}
		}
	}
}
