/*
 * Exposes compress, uncompress and file-header routines from the native ZhitongyunCwp library as
 * static methods. Every call goes through JNI and returns an int from native code.
 */
package com.zalnerex.zhitongyun7za;

public class ZhitongyunCwpTools {
    private static String JNI_TAG = "libzhitongyunCwpjni";

    static {
        // Loaded once at class initialization, so a missing library fails with
        // UnsatisfiedLinkError on first use.
        System.loadLibrary("ZhitongyunCwp");
    }

    public static native int run(String str);

    public static native int CompressDir(String dpath, String sfile);

    public static native int CompressFile(String dpath, String sfile);

    public static native int CompressDirNoPass(String dpath, String sfile);

    public static native int CompressFileNoPass(String dpath, String sfile);

    public static native int UnCompressDir(String dpath, String sfile);

    public static native int UnCompressFile(String dpath, String sfile);

    /**
     * The callback is a plain Object, so the compiler checks nothing about it.
     */
    public static native int UncompressCwp(String path, String oPath, Object callback);

    public static native int CompressCwp(String dirPath, String outPath, Object callback);

    public static native int UncompressCwpSub(String path, String oPath, Object callback);

    public static native int ChangeFileHeader(String path, boolean tag);

}
