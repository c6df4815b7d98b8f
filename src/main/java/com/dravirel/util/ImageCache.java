/*
 * Stores JPEG images in a fixed subdirectory, on external storage when it is mounted and otherwise
 * in the app's cache directory. The directory is chosen again on every call, so files saved while
 * storage was mounted are not found by load or exists once it is unmounted. The cache path is
 * static, shared by all instances and set by the latest constructor call.
 */
package com.dravirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {

    private static String externalDir = Environment.getExternalStorageDirectory().getPath();
    private static String cacheDir = null;
    private static final String DIR_NAME = "/AndroidImage";

    public ImageCache(Context context) {
        cacheDir = context.getCacheDir().getPath();
    }

    /*
     * 获取存在路径
     */
    private String getDirectory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                (externalDir + DIR_NAME) : (cacheDir + DIR_NAME);
    }

    /*
     * 保存到SD卡，若无SD卡，则保存到CACHE
     */
    public void save(String fileName, Bitmap bitmap) throws IOException {
        if (bitmap == null)
            return;

        String filePath = getDirectory();
        File mediaFile = new File(filePath);
        if (!mediaFile.exists()) {
            // mkdir creates only the last directory level; its parent must already exist.
            mediaFile.mkdir();
        }

        filePath += File.separator + fileName;

        // 判断是否有同名文件，有则覆盖
        File image = new File(filePath);
        // The FileOutputStream below truncates an existing file, so a file of the same name is
        // overwritten.
        image.createNewFile();

        FileOutputStream out = new FileOutputStream(image);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /*
     * 加载解码后的图片
     */
    public Bitmap load(String fileName) {
        String file = getDirectory() + File.separator + fileName;
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(file);
    }

    /**
     * 判断文件是否存在
     */
    public boolean exists(String fileName) {
        String file = getDirectory() + File.separator + fileName;
        return new File(file).exists();
    }

    /**
     * 获取文件大小
     */
    public long size(String fileName) {
        String file = getDirectory() + File.separator + fileName;
        // A missing file reports a length of 0.
        return new File(file).length();
    }

    /**
     * 清空缓存目录
     */
    public void clear() {
        File dir = new File(getDirectory());
        if (!dir.exists())
            return;
        if (dir.isDirectory()) { //应该不会存在一个非目录的情况
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Deletes only direct children; a subdirectory that still has files is not
                // removed, and then the directory itself stays too.
                new File(dir, children[i]).delete();
            }
        }

        dir.delete();
    }
}
