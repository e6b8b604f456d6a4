package cn.ht.jingcai.page.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: FileUtils
 * @Description: 保存文件工具类
 */

public class FileUtils {

    /**
     * @Title: saveFile
     * @Description: 保存文件
     * @param _context
     * @param _catalog 目录
     * @param _fileName 文件名
     * @param _byteData 文件字节码
     * @return String 保存文件路径 加文件名
     */


    public static String saveFile(Context _context, String _catalog, String _fileName,
                                  byte[] _byteData) {
        String filePath = "";// 新建文件保存路径
        String str = "";

        // The folder name is the day in yyyyMMdd form, eight digits, so files saved on different
        // days land in separate folders.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

        str = df.format(new Date());

        FileOutputStream os = null;
        try {
            // A null, empty or blank catalog falls back to templmg/<day>/ under external storage.
            // A catalog the caller gives is used as is.
            if (_catalog == null || _catalog.trim().length() == 0) {

                _catalog = Environment.getExternalStorageDirectory() + "/templmg/" + str + "/";
            }

            File dirs = new File(_catalog);
            if (!dirs.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // stream below throws and the method returns "".
                dirs.mkdirs();
            }

            // "" + _fileName turns a null name into the literal file name "null".
            File tmpFile = new File(_catalog, "" + _fileName);
            filePath = tmpFile.getPath();

            os = new FileOutputStream(new File(_catalog, "" + _fileName));
            os.write(_byteData);

            // Any failure, including a failed close, yields "" instead of a path, so callers test
            // for the empty string.
            return filePath;
        } catch (Exception e) {
            return "";
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    return "";
                }
            }
        }
    }

    /**
     * @param file
     * @return void 返回类型
     * @Title: deleteDir
     * @Description: 删除文件夹
     */
    public static void deleteDir(File file) {

        // Children are deleted before their parent because File.delete only removes empty
        // directories.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles gives null when the folder cannot be read. That case also goes straight to
            // a plain delete.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteDir(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * @param _filePath
     * @return boolean 返回类型
     * @Title: fileIsExists
     * @Description: 判断文件是否存在
     */
    public static boolean fileIsExists(String _filePath) {
        // Any exception, such as a null path in the File constructor, counts as "does not exist".
        try {
            File f = new File(_filePath);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * @param _context
     * @param _fileName
     * @param _bitmap
     * @return String 返回类型
     * @Title: saveFile
     * @Description: 保存文件
     */
    public static String saveFile(Context _context, String _fileName, Bitmap _bitmap) {
        // An empty catalog selects the dated default folder under templmg.
        return saveFile(_context, "", _fileName, _bitmap);
    }


    /**
     * @param _context
     * @param _catalog
     * @param _fileName
     * @param _bitmap
     * @return
     * @Description: 保存文件
     */

    public static String saveFile(Context _context, String _catalog, String _fileName,
                                  Bitmap _bitmap) {

        byte[] by = bitmapToBytes(_bitmap);

        return saveFile(_context, _catalog, _fileName, by);
    }

    /**
     * @param _bitmap
     * @return
     * @Description: Bitmap 转型 byte[]
     */

    public static byte[] bitmapToBytes(Bitmap _bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG at quality 100 drops any alpha channel. A null bitmap throws here, outside
        // saveFile's try, so the error reaches the caller.
        _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return baos.toByteArray();
    }
}
