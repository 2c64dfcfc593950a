/*
 * Stores micro-course view records in one MMKV instance as an index plus entries: a string set
 * under MMKV_CWP_COURSE_ID lists course ids, and each record is stored as JSON under its own id.
 * Saving adds the id to the index and writes the entry, deleting removes both, and listing walks
 * the index and decodes each entry that still has data.
 */
package com.xh.wronganswer.base

import com.tencent.mmkv.MMKV
import com.xh.common.util.GsonUtil
import com.xh.wronganswer.errordetail.bean.MicroCourseViewTime

/**
 * 储存器
 */
object MMKVHelper {

    /**
     * 保存每一条微课的id以及对应的浏览时间
     */
    fun saveMicroCourseViewTime(microCourseViewTim: MicroCourseViewTime) {
        // All three methods open the same instance by MMKV_KEY_ID, so what save writes is what
        // delete and list see.
        val mmkv = MMKV.mmkvWithID(CommonConstant.MMKV_KEY_ID)
        val strings = mmkv.getStringSet(CommonConstant.MMKV_CWP_COURSE_ID, null)
        if (strings != null) {//代表已经存储过了属于这个id的微课id所在的组
            // A set keeps each id once, so saving course 42 twice leaves the index as it was and
            // only replaces the JSON entry written below.
            strings.add(microCourseViewTim.microCourseId.toString())
            mmkv.putStringSet(CommonConstant.MMKV_CWP_COURSE_ID, strings)
        } else {//代表还没有存过，新建一个集合
            val newStringSet = setOf<String>(microCourseViewTim.microCourseId.toString())
            // First save creates the index holding only this id.
            mmkv.putStringSet(CommonConstant.MMKV_CWP_COURSE_ID, newStringSet)
        }
        //将该微课的数据单独存一份储存
        mmkv.putString(
            microCourseViewTim.microCourseId.toString(),
            GsonUtil.toJsonStr(microCourseViewTim)
        )
    }

    /**
     * 根据微课id删除微课浏览记录数据
     * @param microCourseId 微课id
     */
    fun deleteMicroCourseViewTime(microCourseId: Long) {
        val mmkv = MMKV.mmkvWithID(CommonConstant.MMKV_KEY_ID)
        val strings = mmkv.getStringSet(CommonConstant.MMKV_CWP_COURSE_ID, null)
        // With no index, only the entry removal below runs; removing an id absent from the set
        // leaves the set unchanged.
        if (strings != null) {//代表已经存储过了属于这个id的微课id所在的组
            strings.remove(microCourseId.toString())
            mmkv.putStringSet(CommonConstant.MMKV_CWP_COURSE_ID, strings)
        }
        //删除该微课单独储存的数据
        mmkv.remove(microCourseId.toString())
    }


    /**
     * 获取所有的微课浏览记录列表
     */
    fun getAllMicroCourseViewTimeList(): List<MicroCourseViewTime> {
        val microCourseViewTimes = mutableListOf<MicroCourseViewTime>()
        val mmkv = MMKV.mmkvWithID(CommonConstant.MMKV_KEY_ID)
        val strings = mmkv.getStringSet(CommonConstant.MMKV_CWP_COURSE_ID, null)
        if (strings != null) {//代表存过了属于这个id的微课id所在的组
            strings.forEach {
                // Empty ids are skipped without a lookup.
                if (it.isNotEmpty()) {
                    val microStringBean = mmkv.getString(it, "")
                    // The "" default means ids whose entry is missing are skipped rather than
                    // decoded, so the result can hold fewer records than the index has ids.
                    if (!microStringBean.isNullOrEmpty()) {
                        microCourseViewTimes.add(
                            GsonUtil.fromJson(
                                MicroCourseViewTime::class.java,
                                microStringBean
                            )
                        )
                    }
                }
            }
            return microCourseViewTimes
        } else {
            // No index at all gives an empty list, the same as an index whose entries are all
            // missing.
            return mutableListOf()
        }
    }
}
