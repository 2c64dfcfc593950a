/*
 * Collects stateless helpers for list and string handling, unit conversion, deep copying and
 * showing explanation text or dialogs. The size conversions read display metrics from the global
 * application context, so they work without a view but depend on that context being set.
 */
package com.xh.common.utils

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.xh.common.R
import com.xh.common.base1.BaseDialog
import com.xh.common.consts.DetailDataConst
import com.xh.common.widget.ExplanationDialog
import com.xh.questiontype.utils.JsoupBuilderUtils
import com.xh.xhcore.common.base.XhBaseApplication

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object CommonUtils {

    /**
     * A null input gives an empty list; otherwise every comma splits, so "a,,b" gives ["a", "",
     * "b"] and an empty string gives a list holding one empty string.
     */
    fun string2List(data: String?): List<String> {
        val list: MutableList<String> = ArrayList()
        data?.run {
            val split = this.split(Regex(",")).toTypedArray()
            if (split.isNotEmpty()) {
                list.addAll(split)
            }
        }

        return list
    }

    /**
     * 获取map里的值
     *
     */
    fun <K, V> covertValue(map: Map<K, V>?): List<V> {

        var list: MutableList<V> = ArrayList<V>()
        if (map != null) {
            var values = map.values
            list.addAll(values)
        }
        return list
    }

    /**
     * 判断集合是否为空
     */
    fun <E> isListEmpty(list: Collection<E>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * dp转px
     */
    fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, XhBaseApplication.mContext.resources.displayMetrics).toInt()
    }

    /**
     * sp转px
     */
    fun sp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dpVal, XhBaseApplication.mContext.resources.displayMetrics).toInt()
    }

    /**
     * 自定义分割符实现join
     *
     */
    fun toStringWithSeparator(list: List<*>, separator: String): String {
        val stringBuilder = StringBuilder()
        for (o in list) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(separator)
            }
            stringBuilder.append(o)
        }
        return stringBuilder.toString()
    }

    /**
     * Makes a deep copy by writing the object to an in-memory byte stream with Java serialization
     * and reading it back. Any failure, such as a field that cannot be serialized, is printed and
     * yields null, and a null input also comes back as null.
     */
    fun <T : Serializable> clone(obj: T?): T? {
        var clone: Any? = null
        try { //写入字节流
            val baos = ByteArrayOutputStream()
            val obos = ObjectOutputStream(baos)
            obos.writeObject(obj)
            obos.close()
            val bais = ByteArrayInputStream(baos.toByteArray()) //分配内存，写入原始对象，生成新对象
            val ois = ObjectInputStream(bais)
            clone = ois.readObject()
            ois.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return clone as T?
    }

    @JvmStatic
    fun updateExplain(context: Context, explainTv: TextView, explainText: String?) {

        JsoupBuilderUtils.fromBuilder(explainTv,
                explainText,
                ContextCompat.getColor(context, R.color.red),
                ContextCompat.getColor(context, R.color.color_80_black),
                22)
    }

    /**
     * Returns null without showing anything when the activity is null or finishing or the content
     * is null or empty; otherwise returns the shown dialog, with half-strength dimming and the
     * configured width.
     */
    fun showExplainDialog(activity: FragmentActivity?, explainContent: String?): BaseDialog? {
        if (null == activity || activity!!.isFinishing || TextUtils.isEmpty(explainContent)) {
            return null
        }
        return ExplanationDialog.newInstance(explainContent ?: "")
                .setAnimStyle(R.style.DefaultAnimation)
                .setDimAmount(0.5f)
                .setWidth(DetailDataConst.TANCHUANG_WIDTH)
                .show(activity!!.supportFragmentManager)
    }

    /**
     * Maps ids 1 through 4 to fixed mastery labels; any other id, including 0 or negatives, gets
     * the fallback label.
     */
    fun formatMastery(masteryId: Int): String {
        return when(masteryId){
            1 -> "不懂"
            2 -> "生疏"
            3 -> "基本掌握"
            4 -> "完全掌握"
            else -> "其他"
        }
    }
}
