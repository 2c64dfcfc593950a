/*
 * Groups room settings, teacher and owner details, and capacity counts into one data class with
 * mutable properties, so callers can fill it in step by step.
 */
package com.xh.wronganswer.setting.bean

/**
 * subjectName is the only parameter without a default, so every construction must pass it.
 * qaRoomId defaults to null while the other numeric ids default to 0, and the nullable strings
 * description, teacherName, ownerAvatar and ownerName start as empty strings rather than null.
 */
data class CreateOrUpdateRoomReqBean(
    /**
     * 教材版本
     */
    var bookVersion: Int = 0,
    /**
     * 教材版本名称
     */
    var bookVersionName: String = "",
    /**
     * 简介
     */
    var description: String? = "",
    /**
     * 房间名称
     */
    var name: String = "",
    /**
     * 是否开放
     */
    var publicTag: Int = 0,
    /**
     * 问答房间id
     */
    var qaRoomId: Long? = null,
    /**
     * 学生容量
     */
    var stuCapacity: Int = 0,
    /**
     * 学科id
     */
    var subjectId: Long = 0,
    /**
     * 学科
     */
    var subjectName: String,
    /**
     * 老师id
     */
    var teacherId:Long = 0,
    /**
     * 老师名称
     */
    var teacherName:String? = "",
    /**
     * 老师数量
     */
    var teacherNum:Int = 0,
    /**
     * 已添加老师学生数量
     */
    var existingCapacity:Int = 0,
    /**
     * 头像地址
     */
    var ownerAvatar:String? = "",
    /**
     * 房主姓名
     */
    var ownerName:String? = "",
    /**
     * 年级
     */
    var stageId:Int = 0,
    /**
     * 年级
     */
    var stageName:String = "",
    /**
     * 班级状态
     */
    var status:Int = 0,
    /**
     * 学期id
     */
    var termId:Int = 0,
    /**
     * 学期
     */
    var termName: String = ""
)
