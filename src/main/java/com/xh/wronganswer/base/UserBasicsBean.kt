/*
 * Holds the signed-in user's identity and role in process-wide mutable fields. initUserInfo fills
 * these fields from the user record read through CPVDUserData. Callers should let initUserInfo
 * return true before relying on mUserId, mSchoolId, mToken or isTeacher. On a false return the
 * fields keep their earlier or default values. A successful call also pushes a role tag to
 * UserRoleConfig, which the list adapters query.
 */
package com.xh.wronganswer.base

import android.content.Context

import com.xh.common.log.HLog
import com.xh.wronganswer.home.model.SelectItem
import com.zalnerex.provider.core.db.CPVDUserData

object UserBasicsBean {
    var isTeacher = false
    lateinit var teacherAbilities:List<TeacherAbility>
    val subjectList:MutableList<SelectItem> = mutableListOf()
    var mSchoolId: String? = null
    var mSchoolName: String? = null
    var mToken: String? = null
    var mUserId: String? = "0"
    var userName: String? = null
    var avator: String? = ""
    var grade: Int = 11
    var mEnvironment: Int = 1

    /**
     * 用户信息初始化
     */
    fun initUserInfo(context: Context?): Boolean {
        CPVDUserData.clearCache("user")
        // A null context throws here, so callers must pass a non-null one despite the nullable
        // parameter type.
        val user = CPVDUserData.getUser(context!!)
        if (user == null) { // 用户未登录
            HLog.d("initUserInfo", "user 为空!")
            return false
        }
        HLog.d("initUserInfo", user.toString())
        CPVDUserData.saveUser(context, user)
        val userId = user.userId.toInt() // int 类型用户ID
        val schoolId = user.schoolId
        val username = user.username
        val accessToken = user.accessToken
        val environment = user.environment

        // A zero userId or schoolId is treated as not logged in, and none of the fields below are
        // written in that case.
        if (userId == 0 || schoolId == 0) {
            HLog.d("initUserInfo",
                "userId: $userId schoolId:$schoolId accessToken:$accessToken")
            return false
        }

        mUserId = userId.toString()
        mSchoolId = schoolId.toString()
        mSchoolName = user.schoolName
        mToken = accessToken
        mEnvironment = environment

        userName = username
        // Any roles value other than exactly "student" counts as teacher.
        isTeacher = !("student" == user.roles)
        UserRoleConfig.setUserRoleTag(if (isTeacher) {
            "owner_teacher"
        } else {
            "stu"
        })

        return true
    }
}
