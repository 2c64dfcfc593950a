/*
 * Holds app-wide key–value settings in one MMKV store and converts values to and from JSON with a
 * shared Gson instance. init must run first: it sets the MMKV root directory, routes native
 * library loading through ReLinker, then opens the store into sMmkv, which every accessor reads
 * without a null check. Plain strings go through getValueByKey and updateValueByKey, while typed
 * helpers read ints, booleans and a JSON-encoded mail list, each with its own default. The JSON
 * helpers turn serialize or parse failures into null instead of throwing.
 */
package com.xh.common.mmkv;

import android.text.TextUtils;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * @Description 腾讯MMKV通用缓存数据工具类
 */

public class MmkvUtils {

    /**
     * Identifier of the single MMKV instance opened in init; a different id opens a different
     * store, so values saved under this one would not be read through it.
     */
    public static final String MMKV_ID = "SA201008";

    /**
     * Null until init runs; every accessor below dereferences it directly, so calling one before
     * init throws a NullPointerException.
     */
    public static MMKV sMmkv = null;

    /**
     * Shared by the mail-list helpers and the generic toJson and fromJson helpers.
     */
    public static final Gson GSON = new Gson();

    public static final String KEY_MAIL_LIST = "KEY_MAIL_LIST"; // 历史发送的邮箱列表

    public static final String KEY_INPUT_TYPE = "KEY_INPUT_TYPE";    // 键盘输入类型

    /**
     * 客户化订单
     */
    public static final String KEY_CUSTOM_ORDER = "KEY_CUSTOM_ORDER";

    /**
     * 掌握度
     */
    public static final String KEY_MASTERY = "KEY_MASTERY";

    /**
     * 当前主题文字字体大小
     */
    public static final String KEY_FONT_SIZE_SETTING = "KEY_FONT_SIZE_SETTING";

    /**
     * 搜索是否开启推荐搜索功能
     */
    public static final String KEY_SEARCH_RECOGNIZE = "KEY_SEARCH_RECOGNIZE";

    /**
     * 离线同步是否开启OCR能力
     */
    public static final String KEY_OFFLINE_RECOGNIZE = "KEY_OFFLINE_RECOGNIZE";
    /**
     * 是否显示推荐
     */
    public static final String KEY_RECOMMEND_SHOW = "KEY_RECOMMEND_SHOW";

    /**
     * 学生学期
     */
    public static final String SEMESTER_LIST = "SEMESTER_LIST";

    /**
     * 学生当前使用学期
     */
    public static final String SEMESTER_TIME = "SEMESTER_TIME";

    /**
     * 用户笔记颜色
     */
    public static final String STUDENT_COLOR = "STUDENT_COLOR";
    /**
     * 用户笔迹粗细
     */
    public static final String STUDENT_THICKNESS = "STUDENT_THICKNESS";

    /**
     * 某个用户已选中的教材ID-单章课堂入口需要选择教材版本时，对应缓存选中的教材版本（教材id=》教材版本TBVersionId）
     */
    public static final String KEY_CHOOSE_TEXTBOOK = "KeyChooseTextbook";

    /**
     * 某个学科已选中的教材版本Id对应选中的章目录Id（教材版本TBVersionId=》章Id）
     */
    public static final String KEY_CHOOSE_TEXTBOOK_CATALOG_ID = "KeyChooseTextbookCatalogId";

    /**
     * 离线题全部题显示的模式：1-集合展示；2-单独展示
     */
    public static final String KEY_OFFLINE_QUESTIONS_DISPLAY_MODE = "KEY_OFFLINE_QUESTIONS_DISPLAY_MODE";

    /**
     * 收藏错题全部题显示的模式：1-集合展示；2-单独展示
     */
    public static final String KEY_COLLECTED_WRONG_QUESTIONS_DISPLAY_MODE = "KEY_COLLECTED_WRONG_QUESTIONS_DISPLAY_MODE";

    /**
     * 用户选择的科目集合的key
     */
    public static final String KEY_SUBJECT_ID_LIST = "KEY_SUBJECT_ID_LIST";

    public static final String OFFLINE_QUESTION = "OFFLINE_QUESTION";

    /**
     * 课外资源的key
     */
    public static final String KEY_URL = "KEY_URL";

    /**
     * 客户化信息的key
     */
    public static final String KEY_CUSTOMER = "KEY_CUSTOMER";

    /**
     * 推荐位配置的key
     */
    public static final String RECOMMEND_CONFIG_LIST = "RECOMMEND_CONFIG_LIST";

    /**
     * 用户学情配置的key
     */
    public static final String KEY_USE_TIME = "KEY_USE_TIME";

    /**
     * 错误原因集合的key
     */
    public static final String KEY_WRONG_REASON = "KEY_WRONG_REASON";

    /**
     * 是否缓存打开每日一练的key
     */
    public static final String KEY_CUOTIDA = "KEY_CUOTIDA";

    /**
     * 全部题显示模式
     */
    public static final String KEY_ALL_QUESTIONS_DISPLAY_MODE = "KEY_ALL_QUESTIONS_DISPLAY_MODE";

    /**
     * 对应课堂练习配置
     */
    public static final String KEY_CLASS_PRACTICE_CONFIG = "KEY_CLASS_PRACTICE_CONFIG";

    /**
     * 收藏总结配置
     */
    public static final String KEY_COLLECT_FILTER_CONFIG = "KEY_COLLECT_FILTER_CONFIG";

    /**
     * 标签列表
     */
    public static final String KEY_STUDENT_TAG_DTO_LIST = "KEY_STUDENT_TAG_DTO_LIST";

    /**
     * 用户临时批注配置
     */
    public static final String KEY_USER_DEGREE_CONFIG_SAVE = "KEY_USER_DEGREE_CONFIG_SAVE";

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private MmkvUtils() {
    }

    public static void init(XhBaseApplication application) {
        // 通过ReLinker加载MMKV的native库
        MMKV.initialize(FileUtils.getMMKVPath(), libName -> {
            // MMKV calls this loader with each native library name it needs, and ReLinker loads it
            // for the application; both outcomes are only logged, so a load failure is not
            // rethrown here.
            ReLinker.loadLibrary(application, libName, new ReLinker.LoadListener() {
                @Override
                public void success() {
                    Log.e("TAG", "mmkvInit=>success");
                }

                @Override
                public void failure(Throwable t) {
                    Log.e("TAG", "mmkvInit=>failure");
                }
            });
        });

        // Opens the store by id, which must come after initialize because MMKV needs its root
        // directory set first.
        sMmkv = MMKV.mmkvWithID(MMKV_ID);

    }

    public static String getValueByKey(String key) {
        // Missing keys yield an empty string rather than null, so callers that parse the result
        // must handle "".
        return sMmkv.getString(key, "");
    }

    public static void updateValueByKey(String key, String value) {
        sMmkv.putString(key, value);
    }

    /**
     * 获取缓存的键盘输入类型
     *
     * @return 键盘类型，未缓存返回null
     */
    public static Integer getKeyboardInputType() {
        // -1 marks that nothing is stored, so a stored value of -1 is also reported as null.
        int type = sMmkv.getInt(KEY_INPUT_TYPE, -1);
        if (type == -1) {
            return null;
        }
        return type;
    }

    /**
     * 获取当前主题文字字体大小
     *
     * @return 字体大小（未缓存或read为null默认22）
     */
    public static int getCachedQuestionViewTextSizeType() {
        String read = getValueByKey(KEY_FONT_SIZE_SETTING);
        try {
            // With no saved value read is "", which makes parseInt throw, so the catch returns 22;
            // a saved "18" returns 18, and any non-numeric text also falls back to 22.
            return Integer.parseInt(read);
        } catch (Exception e) {
            e.printStackTrace();
            return 22;
        }
    }

    /**
     * 保存发送过的邮箱
     *
     * @param mail 邮箱
     */
    public static void saveSendMail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return;
        }
        LinkedList<String> emails = getSendMailList();
        // Only new addresses are stored, at the head, so the list is newest-first: saving c over
        // [a, b] gives [c, a, b], while saving a again leaves the order unchanged and writes
        // nothing.
        if (!emails.contains(mail)) {
            emails.addFirst(mail);
            String json = GSON.toJson(emails);
            sMmkv.putString(KEY_MAIL_LIST, json);
        }
    }

    /**
     * 取出发送过的邮箱列表
     *
     * @return 邮箱列表
     */
    public static LinkedList<String> getSendMailList() {
        try {
            // A null default lets Gson's fromJson return null for an absent key, which the check
            // below turns into an empty list; malformed JSON lands in the catch and also yields an
            // empty list.
            String json = sMmkv.getString(KEY_MAIL_LIST, null);
            LinkedList<String> emails = GSON.fromJson(json, new TypeToken<LinkedList<String>>() {
            }.getType());
            if (emails == null) {
                emails = new LinkedList<>();
            }
            return emails;
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    /**
     * 将对象转为json
     *
     * @param object 对象
     * @return json字符串
     */
    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            // Serialization failures are swallowed, and callers get null instead of an exception.
            return null;
        }
    }

    /**
     * 将json转为指定Class的对象
     *
     * @param json  json字符串
     * @param clazz 指定类型
     * @return 对象，解析失败返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A Class is itself a Type, so this reuses the Type-based parser and its null-on-failure
        // rule.
        return fromJsonType(json, clazz);
    }

    /**
     * 将json转为指定类型的对象
     *
     * @param json json字符串
     * @param type 泛型
     * @return 对象，解析失败返回null
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            // Any parse error, such as JSON whose shape doesn't match the type, yields null.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 验证资源是否存在，存在就返回resId不存在就返回defaultId
     *
     * @param resId     资源Id
     * @param defaultId 默认资源Id
     * @return 资源Id/defaultId
     */
    private static int validateResId(int resId, int defaultId) {
        try {
            // getResourceName throws for an id with no resource, which sends control to the catch
            // and swaps in defaultId; the returned name is only logged.
            Log.e("paint", "validateResId:resourceName:" + XhBaseApplication.mContext.getResources().getResourceName(resId));
        } catch (Exception e) {
            e.printStackTrace();
            resId = defaultId;
        }
        return resId;
    }

    public static void updateCuotida(boolean cuotida) {
        sMmkv.putBoolean(KEY_CUOTIDA, cuotida);
    }

    public static boolean getCuotida() {
        // Defaults to false when nothing has been stored.
        return sMmkv.getBoolean(KEY_CUOTIDA, false);
    }

}
