/*
 * Converts bitmaps to and from Base64 and loads image files scaled down and turned upright.
 * loadSampledBitmap first has computeOptions read the file's dimensions alone and pick a sample
 * size. It then decodes the pixels from an open stream with those options, and rotateBitmap turns
 * the result by the angle readExifRotation takes from the file's EXIF orientation tag. Failures
 * while loading are printed and give a null bitmap.
 */
package com.dravirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils
{
    /**
     * 将bitmap转换成base64编码的字节
     *
     * @return base64 bytes, null on failure
     */
    public static byte[] encodeToBase64(Bitmap bitmap)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most JPEG detail; NO_WRAP leaves the Base64 output without
            // line breaks, the same flag the decode methods use.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] bytes = Base64.encode(baos.toByteArray(), Base64.NO_WRAP);
            baos.flush();
            baos.close();

            return bytes;
        }
        catch (Exception e)
        {
            // Any failure, including a null bitmap, gives null rather than an exception.
            return null;
        }
    }

    /**
     * 从Base转码过的数据中创建一个bitmap
     */
    public static Bitmap decodeBase64WithOptions(byte[] buffer, BitmapFactory.Options opts)
    {
        byte[] decode = Base64.decode(buffer, Base64.NO_WRAP);
        // BitmapFactory returns null when the decoded bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length, opts);
    }

    public static Bitmap decodeBase64(byte[] buffer)
    {
        byte[] decode = Base64.decode(buffer, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 加载图片
     */
    public static Bitmap loadSampledBitmap(Context ctx, String fileName, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;

        BufferedInputStream bufferedInputStream = null;
        FileInputStream fin = null;

        try
        {
            fin = new FileInputStream(fileName);
            bufferedInputStream = new BufferedInputStream(fin);

            // The options come from a separate read of the file, so the stream opened above is
            // still at its start for the full decode.
            BitmapFactory.Options options = computeOptions(ctx, fileName, reqWidth, reqHeight);

            Bitmap decoded = BitmapFactory.decodeStream(bufferedInputStream,
                    null, options);
            bitmap = rotateBitmap(decoded, fileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                bufferedInputStream.close();
                fin.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private static BitmapFactory.Options computeOptions(Context context, String fileName, int reqWidth,
                                                        int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        options.inTargetDensity = dm.densityDpi;
        options.inScaled = true;

        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileName, options);

        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;

        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 4;

        if (bmpWidth != 0 && bmpHeight != 0 && reqWidth != 0 && reqHeight != 0)
        {
            // Averages the width and height reduction ratios with integer division, e.g. a
            // 4000x3000 image requested at 1000x750 gives (4 + 4) / 2 = 4; an image smaller than
            // requested gives 0, which BitmapFactory treats as 1. If any size is zero the default
            // of 4 stays.
            options.inSampleSize = (bmpWidth / reqWidth + bmpHeight / reqHeight) / 2;
        }

        options.inJustDecodeBounds = false;

        return options;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        int degree = readExifRotation(path);
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotates about the bitmap's centre; createBitmap with filter true smooths the
            // resampled pixels.
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap
                    .getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
                if (rotated != bitmap) {
                    try {
                        // The source is recycled only when createBitmap made a new bitmap, since
                        // it may return the source itself.
                        bitmap.recycle();
                    } catch (OutOfMemoryError ex) {
                        // the rotated copy is returned even if recycling fails
                    }
                    bitmap = rotated;
                    return bitmap;
                }
            } catch (OutOfMemoryError ex) {
                // If there is no memory for the rotated copy, the unrotated bitmap is returned.
                return bitmap;
            }
        }

        return bitmap;
    }

    private static int readExifRotation(String filePath) {
        int orientation = 0;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; normal, mirrored and unreadable
            // orientations, and any read failure, give 0.
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

            }
        } catch (IOException e) {

        } catch (Exception e) {

        }

        return orientation;

    }

}
