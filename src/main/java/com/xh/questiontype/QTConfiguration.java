/*
 * Process-wide static settings for the question views. init stores the application and debug flag,
 * and two setters tune how results are shown and which input is used. QTQuestionView reads
 * isIgnoreHalfRight when choosing the result icon and getDefKeyboardType for answers without their
 * own keyboard type. Both are read when a question is set, so changes apply to questions set
 * afterwards.
 */
package com.xh.questiontype;

import android.app.Application;

/**
 * 题型库的全局配置：应用、调试开关、半对是否按错处理、默认键盘类型
 */
public class QTConfiguration {

    /** 键盘类型：0 系统键盘输入，1 手写输入 */
    public static final int KEYBOARD_TYPE_SYSTEM = 0;
    public static final int KEYBOARD_TYPE_HANDWRITE = 1;

    private static Application sApplication;
    private static boolean sDebug;
    private static boolean sIgnoreHalfRight;
    /**
     * Any value other than KEYBOARD_TYPE_SYSTEM makes auto-graded blanks use handwriting areas.
     */
    private static int sDefKeyboardType = KEYBOARD_TYPE_SYSTEM;

    private QTConfiguration() {
    }

    public static void init(Application application, boolean debug) {
        sApplication = application;
        sDebug = debug;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /** true 时自动批阅的“半对”按“错”处理 */
    public static void setIgnoreHalfRight(boolean ignoreHalfRight) {
        sIgnoreHalfRight = ignoreHalfRight;
    }

    public static boolean isIgnoreHalfRight() {
        return sIgnoreHalfRight;
    }

    /** 作答区没有指定键盘类型时使用的类型 */
    public static void setDefKeyboardType(int keyboardType) {
        sDefKeyboardType = keyboardType;
    }

    public static int getDefKeyboardType() {
        return sDefKeyboardType;
    }
}
