package com.xh.common.consts

/**
 *  科目枚举
 */
object SubjectType {

    /**
     * 语文
     */
    const val SUBJECT_CHINESE: Int = 1

    /**
     * 数学
     */
    const val SUBJECT_MATH: Int = 2

    /**
     * 英语
     */
    const val SUBJECT_ENGLISH: Int = 3

    /**
     * 科学
     */
    const val SUBJECT_SCIENCE: Int = 4

    /**
     * 社会
     */
    const val SUBJECT_HISTORY_SOCIETY: Int = 5

    /**
     * 道法
     */
    const val SUBJECT_MORAL: Int = 6

    /**
     * 物理
     */
    const val SUBJECT_PHYSICS: Int = 7

    /**
     * 化学
     */
    const val SUBJECT_CHEMISTRY: Int = 8


    /**
     * 生物
     */
    const val SUBJECT_BIOLOGY: Int = 9

    /**
     * 地理
     */
    const val SUBJECT_GEOGRAPHY: Int = 10

    /**
     * 综合
     */
    const val  SUBJECT_GENERAL:Int =13;

    /**
     * 政治
     */
    const val  SUBJECT_POLITICS:Int =14;

    /**
     * 信息
     */
    const val  SUBJECT_IT:Int =15;

    /**
     * 历史
     */
    const val  SUBJECT_HISTORY:Int =16;
    /**
     * 美术
     */
    const val  SUBJECT_ART:Int =17;
    /**
     * 音乐
     */
    const val SUBJECT_MUSIC:Int=18

    /**
     * 技术
     */
    const val SUBJECT_TECHNOLOGY:Int=19

    /**
     * 日语
     */
    const val SUBJECT_JAPANESE:Int=20

    /**
     * 心理
     */
    const val SUBJECT_MENTAL:Int=21

    /**
     * 人地
     */
    const val SUBJECT_HUMAN_GEOGRAPHY:Int=22

    /**
     * 体育
     */
    const val SUBJECT_SPORT:Int=23

    /**
     * 综合科目
     */
    const val SUBJECT_SYNTHETICAL:Int=24
}
