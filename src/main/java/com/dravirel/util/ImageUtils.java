/*
 * Decodes, downsizes, rotates, watermarks and re-saves local image files, and posts one file with
 * form fields as a multipart upload. Every save method decodes through decodeSampledBitmap. That
 * method runs a bounds-only pass to read the size and picks a downscale with one of two
 * sample-size formulas. It then hands off to decodeWithRotation, which decodes the pixels and
 * applies the EXIF rotation from readExifRotation. The save methods may draw tiled watermark text
 * through drawTiledText, then encode into memory, write the bytes back over the same path and
 * recycle the bitmaps they made. Smaller helpers build a temp path, read extensions and fit a
 * bitmap within 1136 pixels.
 */
package com.dravirel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 图片工具类
 */
public class ImageUtils {

    // 压缩后的原始图片尺寸大小
    public static final int MAX_BYTES = 5760000;
    public static final int MAX_SMALL_BYTES = 40000;
    // 压缩后的图片长和宽的最大乘积
    public static final int MAX_PIXELS = 409600;
    public static final String CAMERA_DIR = "/images/camera";
    public static final String TEMP_IMAGE_PATH = "/images/tmp.jpg";
    public static final String UPLOAD_IMAGE_DIR = "upchatImage/";
    /**
     * Floor for watermark text size in pixels; the auto-sizing loop never shrinks text below it.
     */
    private static final int MIN_TEXT_SIZE = 10;

    /**
     * @description 解析返回的Json数据
     */
    public static String parseJsonArray(String reJson, String key, int index,
                                        String strFlag, boolean bRet) {
        if (!TextUtils.isEmpty(reJson)) {
            try {
                new JSONArray(reJson).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @example Bitmap temp = ImageUtils.decodeSampledBitmap(path,
     * ImageUtils.MAX_PIXELS, true);
     * @description 按采样率解码图片并按EXIF方向旋转
     */
    public static Bitmap decodeSampledBitmap(String url, int maxPixels,
                                             boolean askBitmap) {
        // 读取图片的旋转角度
        int degree = ImageUtils.readExifRotation(url);
        // The same Options object is used for both passes, so the sizes read in the first pass
        // feed the sample-size math.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 设置true,否则无法压缩得到尺寸和Type
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(url, opt);
        // 计算压缩比值
        if (askBitmap) {
            // Square target per side: with MAX_PIXELS (409600) the side is sqrt(409600) = 640, so
            // the image is sampled toward 640x640.
            opt.inSampleSize = calculateInSampleSize(opt,
                    (int) Math.sqrt(maxPixels), (int) Math.sqrt(maxPixels));
        } else {
            // Passing -1 as the minimum side makes computeSampleSize work from the pixel budget
            // alone.
            opt.inSampleSize = computeSampleSize(opt, -1, maxPixels);
        }
        // 设置为false, 这里需要重新从原路径解码图片
        opt.inJustDecodeBounds = false;
        return decodeWithRotation(url, degree, opt);
    }

    /**
     * Decodes with the given options and turns the result clockwise by orientation degrees. If
     * memory runs out it doubles the sample size and tries again.
     */
    private static Bitmap decodeWithRotation(String path, int orientation,
                                             BitmapFactory.Options options) {
        try {
            Bitmap resultBitmap = BitmapFactory.decodeFile(path, options);
            if (orientation != 0) {
                Matrix mtx = new Matrix();
                int intWidth = resultBitmap.getWidth();
                int intHeight = resultBitmap.getHeight();
                mtx.setRotate(orientation);
                // The filter flag smooths the rotated pixels; width and height swap for 90 and 270
                // degrees.
                Bitmap rotatedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
                        intWidth, intHeight, mtx, true);
                if (rotatedBitmap != resultBitmap) {
                    // Bitmap.createBitmap() may return source.
                    resultBitmap.recycle();
                    resultBitmap = rotatedBitmap;
                }
            }
            return resultBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // If OOM, scale the bitmap to half each time.
            options.inSampleSize *= 2;
            return decodeWithRotation(path, orientation, options);
        }
    }

    /**
     * @description 计算图片的采样率
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        // Rounds the raw count up to a power of two while it is 8 or less, and otherwise up to a
        // multiple of 8. For example 3 gives 4, 8 stays 8, 9 gives 16 and 17 gives 24.
        int initialSize = computeSampleCount(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Finds how many times each side must shrink. lowerCount keeps the pixel count within the
     * budget; upperCount keeps the shorter side at least minSideLength. Either bound is skipped
     * when its argument is -1.
     */
    private static int computeSampleCount(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        double intW = options.outWidth;
        double intH = options.outHeight;
        int lowerCount;
        if (maxNumOfPixels == -1) {
            lowerCount = 1;
        } else {
            // Example: a 4000x3000 image with a 5760000 budget gives sqrt(12000000 / 5760000) ≈
            // 1.44, rounded up to 2.
            lowerCount = (int) Math.ceil(Math.sqrt(intW * intH / maxNumOfPixels));
        }

        int upperCount;
        if (minSideLength == -1) {
            upperCount = 128;
        } else {
            upperCount = (int) Math.min(Math.floor(intW / minSideLength),
                    Math.floor(intH / minSideLength));
        }

        // If the two bounds conflict, the pixel budget wins.
        if (upperCount < lowerCount) {
            // return the larger one when there is no overlapping zone.

            return lowerCount;
        }
        int count;
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            count = 1;
        } else if (minSideLength == -1) {
            count = lowerCount;
        } else {
            count = upperCount;
        }
        return count;
    }

    /**
     * Picks an integer shrink factor from the ratio on the shorter side, rounded to the nearest
     * whole number.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the target on both sides keeps a factor of 1 and is never
        // upscaled.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 以较短边的比率作为inSampleSize的值
            inSampleSize = width > height ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * @description 创建上传请求: sends the fields and the file (part "files") as a multipart POST
     * to url and returns the reply body; null when the file is missing or the upload fails.
     */
    public static String buildUploadRequest(String url, String fileUrl,
                                            Map<String, String> fields) {
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            File file = new File(fileUrl);
            // A missing file skips the request entirely and falls through to return null.
            if (file.exists()) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    entity.addPart(entry.getKey(),
                            new StringBody(entry
                                    .getValue(), Charset.forName("UTF-8")));
                }
                // The file goes last, after all text fields, under the part name "files" with an
                // image/jpg type.
                FileBody fb = new FileBody(file, "image/jpg");
                entity.addPart("files", fb);

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The entity's content type carries the multipart boundary, so it must be set from
                // the same entity whose body is written below.
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                OutputStream out = conn.getOutputStream();
                try {
                    // The whole body is written and the stream closed before the reply is read.
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
                // For an HTTP error status this throws IOException. That exception is caught
                // below, so the caller gets null.
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        reply.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    conn.disconnect();
                }
                // The reply bytes are gathered fully first and decoded as UTF-8 only at the end,
                // so a multi-byte character split across reads stays intact.
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 保存图片文件
     */
    public static File saveCompressed(String url,
                                      Bitmap.CompressFormat format, int quality) {
        // The output path is the input path, so on success the original file is replaced.
        File cacheFile = new File(url);
        FileOutputStream fos = null;

        // MAX_BYTES is passed as the pixel budget, so this takes the computeSampleSize route.
        Bitmap comptemp = decodeSampledBitmap(url, MAX_BYTES, false);
        if (comptemp == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding into memory first means the file is opened only after the bitmap has been
        // encoded.
        comptemp.compress(format, quality, baos);
        byte[] bytes = baos.toByteArray();
        try {
            fos = new FileOutputStream(cacheFile);
            fos.write(bytes);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Placed in finally, so the decoded bitmap is released on the failure returns as well.
            comptemp.recycle();
        }

        return cacheFile;
    }

    /**
     * @description 添加水印文字
     */
    public static File saveWithWatermark(String url, String text, int color, int angle) {
        File cacheFile = new File(url);
        FileOutputStream fos = null;

        final int quality = 100;
        Bitmap comptemp = decodeSampledBitmap(url, MAX_BYTES, false);
        if (comptemp == null) {
            return null;
        }
        Bitmap photo = addWatermarkText(comptemp, text, color, angle);
        // drawTiledText draws into a new bitmap, so the decoded source is no longer needed and is
        // freed right away.
        comptemp.recycle();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        try {
            fos = new FileOutputStream(cacheFile);
            fos.write(bytes);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            photo.recycle();
        }
        return cacheFile;
    }

    /**
     * @description 添加水印文字
     */
    public static final Bitmap addWatermarkText(Bitmap photo, String text,
                                                int color, int angle) {
        // Plain style: neither bold nor italic flags are set.
        return addWatermarkTextRotated(photo, text, color,
                Typeface.NORMAL, angle);
    }

    public static final Bitmap addWatermarkTextRotated(Bitmap photo,
                                                       String text, int color, int style, int angle) {
        // Starts the text at a tenth of the image width, with a minimum of 10 px; a 1080-wide
        // photo starts at 108 px. The paddings come from a fraction of each image side.
        int textSizePx = Math.max(MIN_TEXT_SIZE, photo.getWidth() / 10);
        int paddingX = photo.getWidth() / 8;
        int paddingY = photo.getHeight() / 20;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(textSizePx);
        // Bold is faked by the paint and italic is done as a skew, so any typeface works.
        textPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        textPaint.setTextSkewX(((style & Typeface.ITALIC) != 0 ? -0.25f : 0f));
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        double angleRadian = angle * Math.PI / 180; // 角度数转换为弧度
        double sinValue = Math.abs(Math.sin(angleRadian));
        double cosValue = Math.abs(Math.cos(angleRadian));
        // Size of the box that bounds the image once rotated by angle. For a 1000x1000 image at 45
        // degrees, sin and cos are about 0.707, so both sides come to about 1414.
        int angleWidth = (int) (photo.getHeight() * sinValue + photo.getWidth()
                * cosValue);
        int angleHeight = (int) (photo.getHeight() * cosValue + photo.getWidth()
                * sinValue);
        int textWidth = textRect.width() + paddingY;
        int textHeight = textRect.height() + paddingX;
        // Shrinks the text one pixel at a time until a padded tile fits within half the rotated
        // box on both axes. It also stops when the minimum size is reached, even if the tile is
        // still too big.
        while ((textWidth > angleWidth / 2 || textHeight > angleHeight / 2)
                && (textSizePx > MIN_TEXT_SIZE)) {
            textSizePx--;
            textPaint.setTextSize(textSizePx);
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            textWidth = textRect.width() + paddingY;
            textHeight = textRect.height() + paddingX;
        }

        // The bounds' left and top are passed so the drawing can shift each tile from its baseline
        // to its visible edge.
        return drawTiledText(photo, text, textPaint, angle, textWidth,
                textHeight, angleWidth, angleHeight, textRect.left,
                textRect.top);
    }

    /**
     * Like the auto-sized variant, but the caller fixes the text size and both paddings, and the
     * text is never shrunk.
     */
    public static final Bitmap addTiledWatermark(Bitmap photo, String text,
                                                 int color, int style, int angle, int textSizePx, int paddingY,
                                                 int paddingX) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(textSizePx);
        textPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        textPaint.setTextSkewX(((style & Typeface.ITALIC) != 0 ? -0.25f : 0f));
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        int textWidth = textRect.width() + paddingX;

        double angleRadian = angle * Math.PI / 180; // 角度数转换为弧度
        double sinValue = Math.abs(Math.sin(angleRadian));
        double cosValue = Math.abs(Math.cos(angleRadian));
        int angleWidth = (int) (photo.getHeight() * sinValue + photo.getWidth()
                * cosValue);
        int angleHeight = (int) (photo.getHeight() * cosValue + photo.getWidth()
                * sinValue);

        int textHeight = textRect.height() + paddingY;
        return drawTiledText(photo, text, textPaint, angle, textWidth,
                textHeight, angleWidth, angleHeight, textRect.left,
                textRect.top);
    }

    /**
     * Copies photo into a new ARGB_8888 bitmap of the same size, so the source is left unchanged.
     * It then tiles the text over the copy on a rotated canvas.
     */
    private static final Bitmap drawTiledText(Bitmap photo, String text,
                                              TextPaint textPaint, int angle, int textWidth, int textHeight,
                                              int angleWidth, int angleHeight, int textLeft, int textTop) {

        Bitmap bitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bpaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        bpaint.setAntiAlias(true);// 消除锯齿
        bpaint.setDither(true); // 获取跟清晰的图像采样
        bpaint.setFilterBitmap(true);// 双线性过滤

        canvas.drawBitmap(photo, 0, 0, bpaint);
        // Turning the canvas by -angle around the centre slants each row of text; all later
        // drawText calls use this rotation.
        canvas.rotate(-angle, photo.getWidth() / 2, photo.getHeight() / 2);

        // Rows start above the top edge by half the extra height of the rotated box, so the
        // rotated rows still reach the corners. textTop is measured from the baseline, so
        // subtracting it drops the first baseline to put the glyph tops on that start line.
        for (int y = (photo.getHeight() - angleHeight) / 2 - textTop; y < angleHeight; y += textHeight)
        {
            // Columns start left of the image by half the extra width of the rotated box and step
            // by the padded text width.
            for (int x = (photo.getWidth() - angleWidth) / 2 - textLeft; x < angleWidth; x += textWidth)
            {
                canvas.drawText(text, x, y, textPaint);// 在图片上绘制文字
            }
        }

        return bitmap;
    }

    /**
     * Shrinks the file toward 640x640 and rewrites the same path as PNG. PNG is lossless, so the
     * quality argument has no effect on the output.
     */
    public static File saveAsPng(String url) {
        File cacheFile = new File(url);
        FileOutputStream fos = null;

        Bitmap comptemp = decodeSampledBitmap(url, MAX_PIXELS, true);
        if (comptemp == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        comptemp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            fos = new FileOutputStream(cacheFile);
            fos.write(bytes);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            comptemp.recycle();
        }

        return cacheFile;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag, flipped or transposed
     * values, and read errors all give 0, so no rotation is applied.
     */
    public static int readExifRotation(String fileName) {
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 创建临时文件
     */
    public static File getTempImageFile() {
        // Builds the temp path from the storage root plus TEMP_IMAGE_PATH.
        File temp = new File(NetworkUtil
                .getStorageRoot(0)
                + ImageUtils.TEMP_IMAGE_PATH);
        // Ensures the parent folders exist or removes an old file, so the caller gets a path with
        // nothing at it. The file itself is not created here.
        if (!temp.exists()) {
            temp.getParentFile().mkdirs();
        } else {
            temp.delete();
        }
        return temp;
    }

    /**
     * @description 根据文件路径获取后缀名
     */
    public static String getFileExtension(String filename) {
        // Takes the text after the last dot, in lower case: "photo.JPG" gives "jpg" and "a.tar.gz"
        // gives "gz". Null input or a name with no dot gives an empty string.
        if (null != filename) {
            int position = filename.lastIndexOf(".");
            if (-1 != position) {
                return filename.substring(position + 1).toLowerCase();
            }
        }

        return "";
    }

    /**
     * @description 判断图片格式
     */
    public static boolean isImageFile(String path) {
        boolean ret = false;
        String ext = getFileExtension(path);
        // Only jpg, png and jpeg count; matching ignores case because the extension is already
        // lower-cased.
        if (null != ext
                && (ext.equals("jpg") || ext.equals("png") || ext
                .equals("jpeg"))) {
            ret = true;
        }

        return ret;
    }

    /**
     * Shrinks a bitmap so neither side exceeds 1136 px, keeping its aspect ratio. A bitmap already
     * within bounds is returned as is; otherwise the input is recycled and a new bitmap is
     * returned.
     */
    public static Bitmap scaleToFit(Bitmap bitmap) {
        int intWidth = bitmap.getWidth();
        int intHeight = bitmap.getHeight();
        // 得到缩放比
        Matrix matrix = new Matrix();
        float scaleW = 1136.0f / (float) intWidth;
        float scaleH = 1136.0f / (float) intHeight;
        if (scaleW >= 1.0f && scaleH >= 1.0f) {// 不缩放
            return bitmap;
        } else if (scaleW <= 1.0f && scaleH > 1.0f) {
            matrix.postScale(scaleW, scaleW);
            Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, intWidth,
                    intHeight, matrix, true);
            // 调用系统的 Bitmap.recycle()方法及时释放处理的图
            bitmap.recycle();
            return mbitmap;
        } else if (scaleW > 1.0f && scaleH <= 1.0f) {
            matrix.postScale(scaleH, scaleH);
            Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, intWidth,
                    intHeight, matrix, true);
            bitmap.recycle();
            return mbitmap;
        } else {
            // Both sides exceed the limit, so the smaller ratio is used. Example: 2272x1704 gives
            // 0.5 and about 0.667; 0.5 is chosen, producing 1136x852.
            if (scaleH > scaleW) {
                scaleH = scaleW;
            }
            // 生成新的Matrux矩阵
            matrix.postScale(scaleH, scaleH);
            Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, intWidth,
                    intHeight, matrix, true);
            // 调用系统的 Bitmap.recycle()方法及时释放处理的图
            bitmap.recycle();
            return mbitmap;
        }
    }
}
