package com.xh.wronganswer.base

/**
 * The signed-in user's role in the Q&A rooms, set from the platform user at start-up
 * ([UserBasicsBean]): [ROLE_STU] for a student, [ROLE_OWNER_TEACHER] for a teacher.
 */
object UserRoleConfig {
    const val ROLE_STU = "stu"
    const val ROLE_OWNER_TEACHER = "owner_teacher"

    private var userRoleTag: String? = null

    @JvmStatic
    fun setUserRoleTag(tag: String?) {
        userRoleTag = tag
    }

    @JvmStatic
    fun isStu(): Boolean = ROLE_STU == userRoleTag

    @JvmStatic
    fun isOwnerTeacher(): Boolean = ROLE_OWNER_TEACHER == userRoleTag
}
