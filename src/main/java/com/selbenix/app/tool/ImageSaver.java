package com.selbenix.app.tool;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 保存图片的工具类
 * </pre>
 */
public final class ImageSaver
{

    private ImageSaver()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断字符串是否为null或只含空白字符
     *
     * @param s 待校验字符串
     * @return {@code true}: 空<br> {@code false}: 不为空
     */
    private static boolean isBlank(final String s)
    {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i)
        {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    private static File toFile(final String filePath)
    {
        // Blank paths become null, which createFile rejects, so the path-based saves return false.
        return isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * 保存Bitmap
     *
     * @param bitmap   保存的位图数据
     * @param filePath 保存的图片路径
     * @param format   图片格式
     * @return true: 保存成功<br>false: 保存失败
     */
    public static boolean save(final Bitmap bitmap,
                               final String filePath,
                               final Bitmap.CompressFormat format)
    {
        return save(bitmap, toFile(filePath), format, false);
    }

    /**
     * 保存Bitmap
     *
     * @param bitmap 保存的位图数据
     * @param file   保存图片的文件
     * @param format 图片格式
     * @return true: 保存成功<br>false: 保存失败
     */
    public static boolean save(final Bitmap bitmap,
                               final File file,
                               final Bitmap.CompressFormat format)
    {
        return save(bitmap, file, format, false);
    }

    /**
     * 保存Bitmap
     *
     * @param bitmap   保存的位图数据
     * @param filePath 保存的图片路径
     * @param format   图片格式
     * @param recycle  是否回收位图
     * @return true: 保存成功<br>false: 保存失败
     */
    public static boolean save(final Bitmap bitmap,
                               final String filePath,
                               final Bitmap.CompressFormat format,
                               final boolean recycle)
    {
        return save(bitmap, toFile(filePath), format, recycle);
    }

    /**
     * 保存Bitmap
     *
     * @param bitmap  保存的位图数据
     * @param file    保存图片的文件
     * @param format  图片格式
     * @param recycle 是否回收位图
     * @return true: 保存成功<br>false: 保存失败
     */
    public static boolean save(final Bitmap bitmap,
                               final File file,
                               final Bitmap.CompressFormat format,
                               final boolean recycle)
    {
        // Returns false before any writing for a null or zero-sized bitmap, or when the file
        // cannot be prepared. Preparing the file deletes an existing file first.
        if (isInvalid(bitmap) || !createFile(file)) return false;
        OutputStream os = null;
        boolean ret = false;
        try
        {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality is 100; lossless formats such as PNG ignore it. ret is the compress result,
            // so when it is false the newly created file is still left on disk.
            ret = bitmap.compress(format, 100, os);
            // Recycling happens only after compress returned, whether it returned true or false.
            // If an IOException is thrown first, the bitmap stays usable.
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (os != null) os.close();
            } catch (IOException e)
            {
                // 关闭失败时忽略
            }
        }
        return ret;
    }

    /**
     * 判断bitmap对象是否为空
     *
     * @param src 源图片
     * @return {@code true}: 是<br>{@code false}: 否
     */
    private static boolean isInvalid(final Bitmap src)
    {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * 创建文件
     *
     * @param file 文件
     * @return {@code true}: 创建成功<br>{@code false}: 创建失败
     */
    private static boolean createFile(final File file)
    {
        if (file == null) return false;
        // An existing file is deleted so createNewFile starts from an empty file. A file that
        // cannot be deleted fails the save.
        if (file.exists() && !file.delete()) return false;
        // A path without a parent, such as a bare relative name, gives null here and fails.
        if (!ensureDirectory(file.getParentFile())) return false;
        try
        {
            return file.createNewFile();
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件目录不存在则创建
     *
     * @param dir 文件夹
     * @return {@code true}: 创建成功<br>{@code false}: 创建失败
     */
    private static boolean ensureDirectory(final File dir)
    {
        // An existing non-directory at this path fails instead of being replaced. mkdirs also
        // creates missing ancestors.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
