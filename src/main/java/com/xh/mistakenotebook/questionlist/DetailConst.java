/*
 * Constants shared by the question detail screens: key strings, a separator, a click interval,
 * bounds for the hand-add level and a height unit. The IntDef annotations have SOURCE retention,
 * so they only let lint check int arguments at compile time. Area.REVISE (3) and Process.REVISE
 * (1) share a name but have different values. In ProofResult, WRONG is 2 and HALF is 3, so the
 * values do not follow declaration order.
 */
package com.xh.mistakenotebook.questionlist;

import androidx.annotation.IntDef;

import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 题目相关的常量
 */
public interface DetailConst {

    String DETAIL_TAG = "Detail";

    String QUESTION_DETAIL_DEFAULT_INDEX = "question_detail_show_index";
    String QUESTION_DETAIL_SHOW_DATA = "question_detail_show_data";
    String QUESTION_FRAGMENT_TOPIC = "detail_fragment_topic_id";
    /**
     * Used as a key string and not as a display text.
     */
    String KEY_SUBSECTION_STU_DOING = "<<<<<sectionIndex>>>>>";
    String SEPARATOR = "_";

    /**
     * Each click on the question switch button blocks other clicks for at least this long.
     */
    long MIN_CHANGE_INTERVAL_BY_DO_WORK_TOPIC = 400;    //用户每点击一次题目更换按钮，其他点击事件的最小间隔


    /**
     * Upper bound of the hand-add level range. The lower bound is on the next line.
     */
    int MAX_HAND_ADD_LEVEL = 3;
    int MIN_HAND_ADD_LEVEL = 0;
    /**
     * Worked out once, from the screen height when the interface is first initialized, using
     * integer division; a 1920 high screen gives 640.
     */
    int ERRORBOOK_ADD_HEIGHT_SINGLE = XHScreenUtil.getScreenHeight() / 3;//题库left，right整体的单个高度

   /**
     * 题目区域
     */
    @IntDef({Area.STEM, Area.ANSWER, Area.REVISE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Area {
        //题目所有区域
        int STEM = 0x01;
        //答案区域
        int ANSWER = 0x02;
        //订正区域
        int REVISE = 0x03;
    }

    /**
     * 题目状态标签IntDef枚举类型
     */
    @IntDef({LabelStatus.STAR_TAG, LabelStatus.TAG_IMG, LabelStatus.HEART_TAG, LabelStatus.QUESTION_TAG, LabelStatus.RIGHT_TAG})
    @Retention(RetentionPolicy.SOURCE)
    @interface LabelStatus {
        //星标
        int STAR_TAG = 0x01;
        //标签
        int TAG_IMG = 0x02;
        //爱心
        int HEART_TAG = 0x03;
        //疑问
        int QUESTION_TAG = 0x04;
        //对号
        int RIGHT_TAG = 0x05;
    }

    /**
     * 题目与答案校验关系
     */
    @IntDef({ProofResult.NONE, ProofResult.RIGHT, ProofResult.HALF, ProofResult.WRONG})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProofResult {
        //无此校验
        int NONE = 0;
        //完全正确
        int RIGHT = 1;
        //部分正确或未校验
        int HALF = 3;
        //完全错误
        int WRONG = 2;
    }

    //java 的仿枚举操作
    @IntDef({Process.DOING, Process.REVISE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Process {
        //做题
        int DOING = 0;
        //订正
        int REVISE = 1;
    }

}
