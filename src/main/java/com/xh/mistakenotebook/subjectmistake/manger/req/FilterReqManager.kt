/*
 * Wraps the notebook's filter and label endpoints in one singleton built on CommonReqManager's
 * getRequest2, postRequest2 and putRequest2 helpers, and declares the beans they exchange. Each
 * method builds a path under VERSION_CODE_V1 and adds the current user's id from UserManager to
 * the query string, a form map or a request bean. It then logs the call and hands an
 * AbstractOnApiListener to the helper. Callers hear about results only through the lambda
 * forwarded from onSuccess, and no other listener method is overridden here. The Parcelable beans
 * write each nullable number or boolean as a presence flag followed by the value, so their
 * constructors must read fields in exactly the write order.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import android.os.Parcel
import android.os.Parcelable
import com.xh.common.log.HLog
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager

/**
 * 筛选调用接口管
 */
object FilterReqManager : CommonReqManager() {

    /**
     * Resolves to the simple class name once, when the object is first used, and tags every
     * request log below.
     */
    val TAG = FilterReqManager::class.java.simpleName

    /**
     * 获取查询条件 Url
     */
    private val GET_MISTAKE_SEARCH_PREPARE_URL =
            "$VERSION_CODE_V1/mistake/search/prepare"

    /**
     * 保存查询条件 Url
     */
    private val POST_SAVE_MISTAKE_SEARCH_URL =
            "$VERSION_CODE_V1/mistake/search/save"

    /**
     * 新建标签 Url
     */
    private val POST_CREATE_LABEL_GROUP_URL = "$VERSION_CODE_V1/mistake/tag"

    /**
     * 编辑标签 Url
     */
    private val PUT_EDIT_LABEL_GROUP_URL = "$VERSION_CODE_V1/mistake/tag"

    /**
     * 查询标签 Url
     */
    private val GET_LABEL_GROUP_LIST_URL = "$VERSION_CODE_V1/mistake/tag/list"

    /**
     * 删除指定标签 Url
     */
    private val POST_DELETE_LABEL_GROUP_URL = "$VERSION_CODE_V1/mistake/tag/tagId/%s/remove"

    /**
     * 给错题设置标签
     */
    private val POST_SET_LABEL_TO_QUESTION_URL = "$VERSION_CODE_V1/mistake/question/edit"


    /**
     * 获取筛选条件
     */
    fun getMistakeSearchPrepare(notebookId: Long?, onSuccessInvoke: (
            mistakeSource: List<Int>?,
            masterLevel: List<Int>?,
            searchCondition: String?,
            questionUserTypes: ArrayList<QuestionUserType>?,
    ) -> Unit) {
        // The notebook and user ids travel as query parameters, and the user id is read when the
        // URL is built, so it belongs to whoever is signed in at call time.
        val requestUrl =
                "$GET_MISTAKE_SEARCH_PREPARE_URL?notebookId=$notebookId&userId=${UserManager.getInstance().userId}"
        HLog.d(TAG, "getMistakeSearchPrepare 请求 获取查询条件 url=$requestUrl")
        // The listener's type argument names the bean that onSuccess receives; onSuccess stores
        // that bean's tagList in LabelGroupManager.
        getRequest2(requestUrl, object : AbstractOnApiListener<MistakeSearchPrepareResDataBean>("获取查询条件") {
            override fun onSuccess(data: MistakeSearchPrepareResDataBean?) {
                // The callback's argument order differs from the bean's field order.
                // questionSourceList is passed as mistakeSource and knowLevelList as masterLevel.
                // If data is null, all four arguments are null. The label groups are stored first.
                LabelGroupManager.setLabelGroupList(data?.tagList)
                onSuccessInvoke(data?.questionSourceList, data?.knowLevelList, data?.lastSearchCondition,
                        data?.questionUserTypes)
            }
        })
    }

    /**
     * 保存查询条件
     */
    fun postSaveMistakeSearch(notebookId: Long?, searchCondition: String?) {
        // Unlike the other calls, this save posts a form map rather than a bean, with every value
        // converted to a string, and nothing is handed back to the caller once it completes.
        val requestUrl = POST_SAVE_MISTAKE_SEARCH_URL
        val hashMap = HashMap<String, String>()
        hashMap["notebookId"] = "$notebookId"
        hashMap["searchCondition"] = "$searchCondition"
        hashMap["userId"] = UserManager.getInstance().userId
        HLog.d(TAG, "postSaveMistakeSearch: 请求 保存查询条件 url=$requestUrl hashMap=$hashMap")
        postRequest2(requestUrl, hashMap, object : AbstractOnApiListener<Any>("保存查询条件") {
            override fun onSuccess(data: Any?) {
            }
        })
    }

    /**
     * 新建标签
     */
    fun postCreateLabelGroup(reqBean: CreateLabelGroupReqBean, onSuccessInvoke: (tagId: Long?) -> Unit) {
        // Create and edit share one path, so only the HTTP verb tells them apart: POST here and
        // PUT in putEditLabelGroup.
        val requestUrl = POST_CREATE_LABEL_GROUP_URL
        HLog.d(TAG, "postCreateLabelGroup: 请求 新建标签 url=$requestUrl reqBean=$reqBean")
        // CreateLabelGroupReqBean fills userId when the bean is constructed, using toInt on the
        // UserManager id, which throws NumberFormatException if that id is not a decimal number
        // that fits in an Int. The reply is typed as Long and passed straight through as the new
        // tag id, so it may be null.
        postRequest2(requestUrl, reqBean, object : AbstractOnApiListener<Long>("新建标签") {
            override fun onSuccess(data: Long?) {
                onSuccessInvoke(data)
            }
        })
    }

    /**
     * 编辑标签
     */
    fun putEditLabelGroup(reqBean: EditLabelGroupReqBean, onSuccessInvoke: () -> Unit) {
        val requestUrl = PUT_EDIT_LABEL_GROUP_URL
        HLog.d(TAG, "putEditLabelGroup: 请求 编辑标签 url=$requestUrl reqBean=$reqBean")
        // The whole tagGroupList is sent in one body. EditLabelGroupReqBean converts the user id
        // with toLong, while the create and set-label beans use toInt.
        putRequest2(requestUrl, reqBean, object : AbstractOnApiListener<Any>("编辑标签") {
            override fun onSuccess(data: Any?) {
                onSuccessInvoke()
            }
        })
    }

    /**
     * 查询标签
     */
    fun getLabelGroupList(notebookId: Long?, onSuccessInvoke: (List<LabelGroupBean>) -> Unit) {
        // Unlike getMistakeSearchPrepare, this fetch hands the groups only to the caller and
        // leaves LabelGroupManager unchanged.
        val requestUrl = "$GET_LABEL_GROUP_LIST_URL?notebookId=$notebookId&userId=${UserManager.getInstance().userId}"
        HLog.d(TAG, "getLabelGroupList: 请求 查询标签 url=$requestUrl")
        getRequest2(requestUrl, object : AbstractOnApiListener<List<LabelGroupBean>>("查询标签") {
            override fun onSuccess(data: List<LabelGroupBean>?) {
                // A null body becomes an empty list, so the callback never has to handle null.
                onSuccessInvoke(data ?: emptyList())
            }
        })
    }

    /**
     * 删除标签
     */
    fun deleteLabelGroup(notebookId: Long?, labelGroupId: Long?, onSuccessInvoke: () -> Unit) {
        // The group id replaces %s in the path, so a labelGroupId of 42 yields
        // "$VERSION_CODE_V1/mistake/tag/tagId/42/remove". The notebook and user ids go in the
        // posted form map instead.
        val requestUrl = POST_DELETE_LABEL_GROUP_URL.format(labelGroupId)
        val hashMap = HashMap<String, String>()
        hashMap["notebookId"] = "$notebookId"
        hashMap["userId"] = UserManager.getInstance().userId
        HLog.d(TAG, "deleteLabelGroup: 请求 删除标签 url=$requestUrl hashMap=$hashMap")
        postRequest2(requestUrl, hashMap, object : AbstractOnApiListener<Any>("删除标签") {
            override fun onSuccess(data: Any?) {
                onSuccessInvoke()
            }
        })
    }

    /**
     * 给错题设置标签
     */
    fun postSetLabelForMistake(reqBean: SetLabelForMistakeReqBean, onSuccessInvoke: () -> Unit) {
        val requestUrl = POST_SET_LABEL_TO_QUESTION_URL
        HLog.d(TAG, "postSetLabelForMistake: 请求 给错题设置标签 url=$requestUrl reqBean=$reqBean")
        // SetLabelForMistakeReqBean also captures the user id with toInt when it is built, and it
        // is posted as the body as-is.
        postRequest2(requestUrl, reqBean, object : AbstractOnApiListener<Any>("给错题设置标签") {
            override fun onSuccess(data: Any?) {
                onSuccessInvoke()
            }
        })
    }

    /**
     * 获取查询条件 Bean
     */
    data class MistakeSearchPrepareResDataBean(
            val knowLevelList: List<Int>?,
            val lastSearchCondition: String?,
            val questionSourceList: List<Int>?,
            val tagList: List<LabelGroupBean>?,
            val questionUserTypes: ArrayList<QuestionUserType>,
    )

    /**
     * 筛选条件列表数据
     */
    data class QuestionUserType(
            var deleteType: Int?,
            var dictionaryId: String,
            var id: Int,
            var modifyTime: Long?,
            var name: String,
            var select: Boolean? = null,
            var isCancelUnEnable: Boolean? = null,
            var paramType: String?,
    ) : Parcelable {
        /**
         * Reads in the same order writeToParcel writes. For each nullable number or boolean, the
         * first readInt is the presence flag, and a second read happens only when that flag is 1.
         * dictionaryId and name are asserted non-null, which holds because writeToParcel writes
         * them from non-null properties.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
        )

        /**
         * Example: deleteType = 3 writes 1 then 3, a null modifyTime writes a single 0, and select
         * = false writes 1 then 0, which the constructor turns back into false. Adding or
         * reordering a property needs the same change in the constructor, or every later field is
         * read from the wrong slot.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (deleteType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(deleteType!!)
            }
            parcel.writeString(dictionaryId)
            parcel.writeInt(id)
            if (modifyTime == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(modifyTime!!)
            }
            parcel.writeString(name)
            if (select == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (select == true) 1 else 0)
            }
            if (isCancelUnEnable == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isCancelUnEnable == true) 1 else 0)
            }
            parcel.writeString(paramType)
        }

        /**
         * Returning 0 declares that no file descriptors are part of the parcelled data.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcel machinery looks up when rebuilding an instance.
         */
        companion object CREATOR : Parcelable.Creator<QuestionUserType> {
            override fun createFromParcel(parcel: Parcel): QuestionUserType {
                return QuestionUserType(parcel)
            }

            override fun newArray(size: Int): Array<QuestionUserType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the filter selections as strings plus the chosen QuestionUserType. Every field is
     * mutable and starts as null, except essence, which starts as an empty string.
     */
    data class FilterCriteriaBean(
            var filterSubject: String? = null,//学科
            var filterTime: String? = null,//时间
            var filterMasteryLevel: String? = null,
            var filterFrom: String? = null,//考试来源
            var filterLabelIdListString: String? = null,//标签
            var questionType: QuestionUserType? = null,
            var essence: String? = "",
    )

    // 标签数据
    data class CreateLabelGroupReqBean(
            val notebookId: Long?,
            val groupName: String,
            val tagList: List<LabelBean>?,
            val weight: Int,
            val userId: Int = UserManager.getInstance().userId.toInt()
    )

    /**
     * A label group, used both as the server's tagList payload and as a Parcelable. tagType
     * defaults to 0 but may still be set to null.
     */
    data class LabelGroupBean(
            var groupId: Long?,
            var groupName: String,
            var tagList: List<LabelBean>? = null,
            var weight: Int?,
            var tagType: Int? = 0,
    ) : Parcelable {
        /**
         * The tag list is a presence flag, then a count, then that many LabelBean records decoded
         * by LabelBean.CREATOR. Its layout therefore has to stay in step with
         * LabelBean.writeToParcel as well as with the writer below.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else {
                    // 先读数量，再逐个读取标签
                    val size = parcel.readInt()
                    val list = ArrayList<LabelBean>(size)
                    for (i in 0 until size) {
                        list.add(LabelBean.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
        )

        /**
         * Example: a group with two tags writes 1, the id and the name, then 1, 2 and two
         * LabelBean blocks. An empty list writes 1, 0 and comes back empty, while a null list
         * writes only 0 and comes back null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (groupId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(groupId!!)
            }
            parcel.writeString(groupName)
            if (tagList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(tagList!!.size)
                for (bean in tagList!!) {
                    // Each label writes its own fields inline into the same parcel, with the same
                    // flags passed down, so no separate length prefix per label exists.
                    bean.writeToParcel(parcel, flags)
                }
            }
            if (weight == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(weight!!)
            }
            if (tagType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(tagType!!)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LabelGroupBean> {
            override fun createFromParcel(parcel: Parcel): LabelGroupBean {
                return LabelGroupBean(parcel)
            }

            override fun newArray(size: Int): Array<LabelGroupBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A single label whose properties all default to null except tagType, which defaults to 0. It
     * is nested inside LabelGroupBean both in server payloads and in parcels.
     */
    data class LabelBean(
            var tagId: Long? = null,
            var tagName: String? = null,
            var weight: Int? = null,
            var select: Boolean? = null,
            var optType: Int? = null,
            var isCancelUnEnable: Boolean? = null,
            var tagType: Int? = 0,
    ) : Parcelable {
        /**
         * Booleans are rebuilt from two ints: flag 1 then value 1 gives true, flag 1 then value 0
         * gives false, and flag 0 gives null without reading a value.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt()
        )

        /**
         * The layout is tagId, tagName, weight, select, optType, isCancelUnEnable, tagType. Each
         * nullable field other than tagName carries a 0/1 presence int first, matching the
         * constructor above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (tagId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(tagId!!)
            }
            parcel.writeString(tagName)
            if (weight == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(weight!!)
            }
            if (select == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (select == true) 1 else 0)
            }
            if (optType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(optType!!)
            }
            if (isCancelUnEnable == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isCancelUnEnable == true) 1 else 0)
            }
            if (tagType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(tagType ?: 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Serves both direct unparcelling and LabelGroupBean's constructor, which calls
         * createFromParcel once per nested label.
         */
        companion object CREATOR : Parcelable.Creator<LabelBean> {
            override fun createFromParcel(parcel: Parcel): LabelBean {
                return LabelBean(parcel)
            }

            override fun newArray(size: Int): Array<LabelBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 标签数据
    data class EditLabelGroupReqBean(
            var notebookId: Long?,
            var tagGroupList: List<LabelGroupBean>,
            val userId: Long = UserManager.getInstance().userId.toLong()
    )

    /*
    * 给错题设置标签请求体
    * */
    data class SetLabelForMistakeReqBean(
            val notebookId: Long?,
            val questionList: List<QuestionIdBean>?,
            val tagIds: String?,
            val note: String? = null,
            val userId: Int = UserManager.getInstance().userId.toInt()
    )

    /**
     * Wraps one question id as a string. SetLabelForMistakeReqBean sends a list of these, so one
     * request applies a single tagIds string to several questions.
     */
    data class QuestionIdBean(val questionId: String)


}
