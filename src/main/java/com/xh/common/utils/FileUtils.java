/*
 * Builds storage paths under the external storage root, keyed by the school id and user id from
 * UserManager and by the application package name, and reads, writes and deletes files under them.
 * The path builders read both ids at call time, so the same call gives a different path after the
 * current user changes. Most helpers extend getFileCachePath or getUserFileCachePath with one
 * subfolder name and create nothing themselves. Bitmaps are written as JPEG at quality 80, strings
 * and byte arrays go through getFile or write2SD, and asyncDeleteFile hands deletion to XHFileUtil
 * on RxJava's io scheduler.
 */
package com.xh.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.manager.UserManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件相关
 */
public class FileUtils {
    /**数据库路径*/
    public static final String DIR_DATABASE = "databases";

    /**除去数据库的文件*/
    public static final String DIR_FILE = "filebases";
    /**缓存*/
    public static final String DIR_CACHE = "cache";
    /**我的作业*/
    public static final String DIR_HOMEWORK = "homework";
    /**根路径*/
    public static final String DIR_ZALNEREX = "zalnerex";
    /**手写路径*/
    public static final String DIR_NOTE_CACHE = "note";
    /**手写文件缓存目录*/
    public static final String DIR_HANDWRITING = "handwriting";
    /**笔画package目录*/
    public static final String DIR_STROKE = "stroke";
    /** 作答文件缓存目录 */
    public static final String DIR_ANSWER_FILES = "answerfiles";

    /**Glide缓存目录*/
    public static final String DIR_GLIDE_CACHE = "glidecache";
    /**图片目录*/
    public static final String DIR_IMAGE = "images";
    /**图片备份目录*/
    public static final String DIR_IMAGE_TEMP = "temp";
    /**存放本地日志目录**/
    public static final String DIR_LOCAL_LOG = "localLog";

    /**手机相机路径*/
    public static final String DIR_CAMERA = "Camera";

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private FileUtils() {}

    /**
     * 获取本地的根数据库目录,使用 Environment.getExternalStorageDirectory().getPath() 封装底层， 对
     * sd卡操作时需要申请权限
     *
     * @return /sdcard/zalnerex/sid/databases/包名/userId
     */
    public static String getBaseDatabasePath() {
        // Stays null unless both ids are non-zero, so callers must handle a null result when
        // either id is 0.
        String baseDir = null;
        File dir = Environment.getExternalStorageDirectory();

        int sid = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();

        if (sid != 0 && userId != 0) {
            // For school 12 and user 345 this gives <external
            // root>/zalnerex/12/databases/<package>/345. The package name comes from
            // getPackageName() here, not from the sPackageName field the other builders use.
            baseDir = dir.getPath()
                    + File.separator
                    + DIR_ZALNEREX
                    + File.separator
                    + sid
                    + File.separator
                    + DIR_DATABASE
                    + File.separator
                    + XhBaseApplication.getXhBaseApplication().getPackageName()
                    + File.separator
                    + userId;
        }

        return baseDir;
    }

    public static String getLocalPathForLecture(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String fileName = getMD5FromServerPath(url);
        String filePath = getFileCachePath() + File.separator + "lecture" + File.separator;
        filePath = filePath + fileName + ".le";
        return filePath;
    }

    /**
     * 获取文件缓存目录
     *
     * @return /sdcard/zalnerex/sid/filebases/包名/cache
     */
    public static String getFileCachePath() {

        File dir = Environment.getExternalStorageDirectory();

        int sid = UserManager.getInstance().getSchoolId();

        // Unlike getBaseDatabasePath, a school id of 0 is not rejected and simply appears as "0"
        // in the path.
        String baseDir = dir.getPath()
                + File.separator
                + DIR_ZALNEREX
                + File.separator
                + sid
                + File.separator
                + DIR_FILE
                + File.separator
                + XhBaseApplication.sPackageName
                + File.separator
                + DIR_CACHE;

        File cacheFile = new File(baseDir);
        // mkdir creates only the last level, so the cache folder appears only if <package> under
        // filebases already exists; the path is returned either way.
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        return baseDir;
    }

    /**
     * Same layout as getFileCachePath with the user id appended as one more level under cache, so
     * each user's files are kept apart.
     */
    public static String getUserFileCachePath() {
        File dir = Environment.getExternalStorageDirectory();

        int sid = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();

        String baseDir = dir.getPath()
                + File.separator
                + DIR_ZALNEREX
                + File.separator
                + sid
                + File.separator
                + DIR_FILE
                + File.separator
                + XhBaseApplication.sPackageName
                + File.separator
                + DIR_CACHE
                + File.separator
                + userId;

        File cacheFile = new File(baseDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        return baseDir;
    }

    /**
     * 获取列表作答文件缓存路径
     * @return
     */
    public static String getAnswerFilesDirPath() {
        // Only composes the path; the answerfiles folder is not created here.
        String baseDir = getUserFileCachePath() + File.separator + DIR_ANSWER_FILES;
        return baseDir;
    }

    /**
     * 获取文件保存路径
     * @return
     */
    public static String getAnswerFileSavePath(String url) {
        // The file name is the url's last segment, so two urls that end in the same name map to
        // the same local file.
        String filePath = getAnswerFilesDirPath() + File.separator + getFileNameByUrl(url);
        return filePath;
    }

    //"http://wi-imgsrc.baidu.com/car_new_img/1/img%20(11).jpg"
    //从服务端路径获取文件名
    private static String getMD5FromServerPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Both searches take the last occurrence. For ".../img%20(11).jpg" the result is
        // "img%20(11)".
        int startId = url.lastIndexOf('/');
        int endId = url.lastIndexOf('.');
        int startIndex = startId + 1;

        // A url ending in '/' leaves startIndex equal to the length and yields "".
        if (startIndex >= url.length()) {
            return "";
        }

        if (startIndex > endId) {
            return "";
        }
        return url.substring(startIndex, endId);
    }

    /**
     * 获取 mmkv 本地存储目录 包名/mmkv/
     *
     * @return mmkv根目录
     */
    public static String getMMKVPath() {
        // Ends with a separator. getBaseFilePath tries to create the user folder, but the mmkv
        // folder itself is not created.
        return getBaseFilePath()
                + File.separator
                + "mmkv"
                + File.separator;
    }

    /**
     * 获取 数据库entity本地存储目录 sid/filebases/包名/userId
     *
     * @return
     */
    public static String getBaseFilePath(){
        File dir = Environment.getExternalStorageDirectory();
        int sid = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();
        // Unlike getUserFileCachePath, the user folder sits directly under <package>, not under
        // cache: <external root>/zalnerex/<sid>/filebases/<package>/<userId>.
        String baseDir = dir.getPath()
                + File.separator
                + DIR_ZALNEREX
                + File.separator
                + sid
                + File.separator
                + DIR_FILE
                + File.separator
                + XhBaseApplication.sPackageName
                + File.separator
                + userId;

        File cacheFile = new File(baseDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        return baseDir;
    }

    private static String getListenerPostFixFromDbPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Unlike getMD5FromServerPath, the extension is kept. A path with no '/' gives -1 here, so
        // the whole string is returned.
        int startId = path.lastIndexOf('/');

        int startIndex = startId + 1;

        if (startIndex >= path.length()) {
            return "";
        }

        return path.substring(startIndex);
    }

    public static String getLocalPathForListener(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String fileName = getListenerPostFixFromDbPath(url);
        // The listening folder is not created here; callers writing to this path need its parents
        // to exist.
        String filePath = getFileCachePath() + File.separator+"listening"+File.separator;
        filePath = filePath + fileName;
        return filePath;
    }

    /**
     * glide 图片缓存目录
     *
     * @return /包名/cache/glidecache/
     */
    public static String getGlideCacheDirPath() {
        // Lives under the shared school cache rather than the per-user one, so the image cache is
        // shared between users of the same school.
        String baseDir = getFileCachePath() + File.separator + DIR_GLIDE_CACHE;
        return baseDir;
    }

    /**
     * 手写存储路径
     *
     * @return
     */
    public static String getNotePath() {
        String baseDir = getUserFileCachePath() + File.separator + DIR_NOTE_CACHE;
        return baseDir;
    }

    /**
     * 日志存储路径
     *
     * @return
     */
    public static String getLocalLogPath() {
        String baseDir = getUserFileCachePath() + File.separator + DIR_LOCAL_LOG + File.separator;
        return baseDir;
    }

    /**
     * 手写缓存文件夹路径
     *
     * @return
     */
    public static String getHandwritingPath() {
        String baseDir = getUserFileCachePath() + File.separator + DIR_HANDWRITING;
        return baseDir;
    }


    /**
     * 删除一个文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // Stays false when the file is missing or File.delete refuses, for example on a directory
        // that still has entries; exceptions are printed and also give false.
        boolean flag = false;

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            File deleteFile = new File(filePath);
            if (deleteFile.exists()) {
                flag = deleteFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 图片目录
     *
     * @return
     */
    public static String getLocalImageCachePath() {
        String baseDir = getUserFileCachePath() + File.separator + DIR_IMAGE;
        return baseDir;
    }

    public static String getLocalLogCachePath() {
        String baseDir = getUserFileCachePath() + File.separator + DIR_LOCAL_LOG;
        return baseDir;
    }

    /**
     * 图片缓存临时备份目录
     *
     * @return
     */
    public static String getLocalImageCacheTempPath() {
        // Ends with a separator, so callers append a bare file name.
        String baseDir = getLocalImageCachePath() + File.separator + DIR_IMAGE_TEMP + File.separator;
        return baseDir;
    }

    /**
     * 图片保存，80%质量
     *
     * @param fileName
     * @param bitmap
     * @return
     */
    public static boolean saveBitmap(String fileName, Bitmap bitmap) {
        String path = FileUtils.getLocalImageCachePath();
        File dir = new File(path);
        // Starts true so an existing directory counts as success; it only turns false when mkdirs
        // was needed and failed.
        boolean createIsSuc = true;
        if (!dir.exists()) {
            createIsSuc = dir.mkdirs();
        }

        boolean saveIsSuc = true;

        // An existing file with the same name is overwritten.
        File bitmapFile = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(bitmapFile);
            // Quality 80 on a 0-100 scale; JPEG drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            // When the directory could not be made, opening the stream throws
            // FileNotFoundException, an IOException, so both flags end up false.
            saveIsSuc = false;
        }

        return createIsSuc && saveIsSuc;
    }

    /**
     * 保存图片到本地，返回文件全路径
     *
     * @param fileName
     * @param bitmap
     * @return
     */
    public static String saveBitmapToLocal(String fileName, Bitmap bitmap) {
        // Same write as saveBitmap(String, Bitmap), but it reports the path instead of a success
        // flag.
        String path = FileUtils.getLocalImageCachePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File bitmapFile = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even if the write failed, so it does not show that the file exists.
        return bitmapFile.getPath();
    }

    /**
     * 保存图片
     *
     * @return 图片文件路径
     */
    public static String saveBitmap(String path, String imageName, Bitmap mBitmap) {
        // Variant that takes the target directory from the caller instead of the per-user images
        // folder; mkdirs builds any missing parents.
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        File bitmapFile = new File(f, imageName);
        try {
            FileOutputStream out = new FileOutputStream(bitmapFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmapFile.getPath();
    }

    /**
     * 获取url中的文件名
     *
     * @param url
     * @return
     */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // String.split drops trailing empty pieces, so "a/b/" gives "b". "/" gives an empty array,
        // which the length check turns into "". A query string stays part of the name.
        String[] fileNames = url.split("/");
        if (fileNames.length > 0) {
            return fileNames[fileNames.length - 1];
        }

        return "";
    }

    /**
     * 从文件中读取内容
     *
     * @param file
     * @return
     */
    public static String readFromFile(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        // Reads with the platform default charset. Lines are joined with no separator between
        // them, and on an IOException the text read so far is returned.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 从SD卡读取文件
     *
     * @param path
     * @return
     */
    public static String readString(String path) {
        // Empty path or missing file yields "", while any exception yields null, so callers can
        // tell the two cases apart.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String res = "";
        try {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }

            FileInputStream fin = new FileInputStream(file);
            // available() is used as the file size, and a single read fills the buffer; the bytes
            // are decoded as UTF-8.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            return null;
        }

        return res;
    }

    /**
     * 文件是否存在了
     *
     * @param path
     * @return
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * 保存字符串到 sd卡上
     *
     * @param content
     * @param path    保存的路径
     * @return
     */
    public static String saveString(String content, String path) {

        // A null content is written as an empty file rather than skipped.
        String content_;
        if (content == null) {
            content_ = "";
        } else {
            content_ = content;
        }

        try {
            // getFile picks the folder and name, creating folders as needed; an empty or
            // folder-less path falls back to a random .json file.
            File file = getFile(path);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(content_.getBytes("UTF-8"));
            }
            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // null signals that the write failed; on success the absolute path is returned.
        return null;
    }

    /**
     * 根据url获取文件存储路径
     *
     * @param path
     * @return
     */
    private static File getFile(String path) {

        String folderPath = null;
        String fileName = null;

        if (!TextUtils.isEmpty(path)) {
            // Splits at the last separator. The name keeps its leading separator, which File(dir,
            // name) still resolves under dir. Because index must be above 0, "/x" falls through to
            // the generated name.
            int index = path.lastIndexOf(File.separator);
            if (index > 0 && index < path.length()) {
                folderPath = path.substring(0, index);
                fileName = path.substring(index);
            }
        }

        // Fallback name: current milliseconds modulo 100000000, then '_', then a random number
        // below 100000000, in the per-user base folder. A clock value ending in 12345678 with
        // random 42 gives "12345678_42.json".
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
            folderPath = getBaseFilePath();

            long date = System.currentTimeMillis() % 100000000;
            int random = new Random().nextInt(100000000);

            fileName = date + "_" + random + ".json";

        }

        // 创建文件夹
        File dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, fileName);
    }

    private static final Pattern HTTP_PATTERN = Pattern.compile("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+");

    //是否是合法的URL
    public static boolean checkIsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Matcher matcher = HTTP_PATTERN.matcher(url);
        return matcher.matches();
    }

    /**
     * 将一个byte数组写入到文件中
     *
     * @param file
     * @param b
     */
    public static boolean write2SD(File file, byte[] b) {
        if (b == null) {
            return false;
        }

        // 对缺失目录的情况下建文件时失败的情况处理
        if (!file.exists()) {
            // Builds missing parent folders first, because FileOutputStream cannot create them.
            file.getParentFile().mkdirs();
        }

        boolean ret = false;
        BufferedOutputStream bos = null;
        try {
            // 检测外部存储设备状态，如果未加载，则直接取消写入
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 预估数据流大小是否大于可用空间
                if (b.length < getSDAvailableSize()) {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(b);
                    bos.flush();
                    // Set only after write and flush return, so true means the bytes reached the
                    // stream; close failures are printed and do not change the result.
                    ret = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * 获取外部存储设备的可用空间。外部存储未挂载时，直接返回0，即不可用
     *
     * @return available space by bytes
     */
    private static long getSDAvailableSize() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // availCount is a long, so the product is computed in long; 4096-byte blocks times
            // 1000000 blocks is 4096000000, which would overflow an int.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return availCount * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 字符串保存到文件 时间戳+"tmp"+md5(str)+".hw"
     *
     * @param str
     * @return
     */
    public static String writeHandWrite2File(String str) {
        String md5Str = FileUtils.getMD5Str(str);
        String path = FileUtils.getHandwritingPath();
        // Name is <millis>tmp<32 hex md5>.hw, e.g. "1234tmp<md5>.hw". The timestamp keeps
        // identical strings written at different times from clashing.
        File file = new File(path + File.separator + System.currentTimeMillis() + "tmp" +  md5Str + ".hw");

        // The content is encoded with the platform default charset, while the MD5 in the name is
        // computed over UTF-8 bytes.
        boolean success = write2SD(file, str.getBytes());
        Log.e(FileUtils.class.getSimpleName(), "笔记文件创建状态:" + success);
        // The path is returned whether or not write2SD succeeded; the result is only logged.
        return file.getAbsolutePath();
    }

    /**
     * 获取字符串的 md5 值
     *
     * @param str
     * @return
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            // An unavailable MD5 algorithm terminates the process. On an encoding failure the
            // digest is taken over whatever was fed before the exception.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Pads single hex digits so each byte gives two characters: 0x0A becomes "0a". The
            // result is always 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        String md5 = md5StrBuff.toString().toLowerCase();
        return md5;
    }


    /**
     * 创建文件（如果path不存在，就先创建目录）
     *
     * @param path     文件存放内容的路径
     * @param filename 文件名
     * @return
     */
    public static File createFile(String path, String filename) {
        // Only the directory is created; the returned File points at a file that may not exist
        // yet.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File resultFile = new File(path + File.separator + filename);
        return resultFile;
    }

    /**
     * 获取摄像头保存图片路径
     */

    public static String getCameraPicturePath() {
        // Public DCIM/Camera folder with a trailing separator; it is not created here.
        String pathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + FileUtils.DIR_CAMERA + File.separator;
        return pathDir;
    }

    /**
     * 异步删除文件
     *
     * @param filePath
     */
    public static void asyncDeleteFile(final String filePath) {
        // Runs the deletion on the io scheduler and returns at once; the outcome is only logged.
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return XHFileUtil.deleteDir(filePath);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        }).doOnSuccess(b -> {
            if (b) {
                LogUtils.d("文件删除成功");
            } else {
                LogUtils.d("文件删除失败");
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
