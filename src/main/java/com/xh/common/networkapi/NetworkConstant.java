/*
 * Holds request path templates; most contain %s placeholders that callers fill with String.format,
 * usually starting with the user or student id. Some constants hold identical strings, such as
 * URL_ADD_REVIEW, URL_REVIEW_LIST and URL_COMPLETE_REVIEW, or URL_REMOVE_REVIEW and
 * URL_GET_REVIEW_STATE. Editing one of these leaves the others unchanged. URL_OPTION_REASON takes
 * two values and URL_SITUATION_STATISTIC three, filled in order. URL_HOMEPAGE_STATISTICS and
 * URL_SITUATION_STATISTIC already carry a query string, so any further parameter would have to be
 * joined with &.
 */
package com.xh.common.networkapi;

/**
 * 常量类
 */

public class NetworkConstant {

    /**试卷流水详情接口**/
    public static final String URL_EXERCISE_RECORDS = "/king/api/v3/depthStudy/user/%s/depthGame";
    /**
     * CommonApiImpl.getQuestionContent fills this with the current user id, e.g. 7 gives
     * /api/v1/question/user/7/content.
     */
    public static final String URL_GET_QUESTION_CONTENT = "/api/v1/question/user/%s/content";

    /** 错题纠错原因获取地址 */
    public static final String URL_OPTION_REASON = "/api/v1/question/users/%s/option/%s/reason";

    /** 题目纠错提交地址 */
    public static final String URL_REPORT_ERROR = "/api/v1/question/user/%s/report/error";

    /** 直播讲义接口 */
    public static final String URL_LECTURES_LIST = "/api/v1/lecture/user/%s/info";

    /** 配置项详情接口 */
    public static final String URL_CONFIG_INFO = "/api/v1/config/student/%s/config/info";

    /** 历史错题接口*/
    public static final String URL_HISTORY_WRONG_QUESTIONS = "/api/v1/wrong/question/user/%s/infos";

    /** 云作业的历史错题接口*/
    public static final String URL_HISTORY_CLOUD_HOMEWORKS = "/api/v1/wrong/question/user/%s/homework/list";

    /** 讲义题目是否存在接口*/
    public static final String URL_GET_MICRO_LECTURE_QUESTIONS = "/api/v1/lecture/users/%s/exist";

    /** 进入当天复习入口*/
    public static final String URL_GET_REVIEW_STATE = "/api/v1/repeat/learn/studentId/%s/status";

    /** 错题纠错申诉提交接口 */
    public static final String URL_APPEAL_SUBMIT = "/api/v1/collect/user/%s/appeal";

    /** 题目收集接口 */
    public static final String URL_WRONG_QUESTION_CONTROL_DATA = "/api/v1/collect/student/%s/questions/check";

    /** 全量数据接口*/
    public static final String URL_ALL_QUESTION_DATA = "/api/v1/collect/student/%s/questions/offline/online";

    /** 获取错题纠错申诉数字圆点 */
    public static final String URL_GET_APPEAL_COUNT = "/api/v1/collect/user/%s/appeal/count";

    /**
     * 获取知识点字典服务
     */
    public static final String URL_DICTIONARIES = "/api/v1/config/%s/dictionaries";

    /**
     * 是否可以搜题
     */
    public static final String URL_SEARCH_QUESTION_CONTROL = "/api/v1/collect/student/%s/search/question/control";

    /**
     * 纠错模块题目推荐
     */
    public static final String URL_RECOMMEND = "/api/v1/question/users/%s/recommend";

    /**
     * 添加至错题本
     */
    public static final String URL_ADD_REVIEW = "/api/v1/repeat/learn/studentId/%s";

    /**
     * 批量添加至错题本
     */
    public static final String URL_ADD_REVIEW_BATCH = "/api/v1/repeat/learn/studentId/%s/batch";

    /**
     * 获取错题本统计信息
     */
    public static final String URL_REVIEW_STATISTICS = "/api/v1/repeat/learn/studentId/%s/statistics";

    /**
     * 错题本内列表信息
     */
    public static final String URL_REVIEW_LIST = "/api/v1/repeat/learn/studentId/%s";

    /**
     * 从错题本移除
     */
    public static final String URL_REMOVE_REVIEW = "/api/v1/repeat/learn/studentId/%s/status";

    /**
     * 错题本完成复习
     */
    public static final String URL_COMPLETE_REVIEW = "/api/v1/repeat/learn/studentId/%s";

    /**
     * 针对复习的题目给出对该题的掌握程度 只针对非选和填空生效
     */
    public static final String URL_HANDLE_REVIEW_NODE = "/api/v1/repeat/learn/studentId/%s/node";

    /**
     * 复习题目详情
     */
    public static final String URL_QUESTION_DETAIL = "/api/v1/repeat/learn/studentId/%s/question/detail";

    /**
     * 上传掌握水平
     */
    public static final String URL_MASTERY_LEVEL = "/api/v1/statistics/user/%s/mastery/statistic";

    /**
     *  重做题目提交的掌握程度程度
     */
    public static final String URL_RE_DO_QUESTION_SUBMIT = "/api/v1/game/students/%s/redo/submit";

    /**
     * 导出列表
     */
    public static final String URL_EXPORT_LIST = "/api/v1/mistake/export/query";
    /**
     * 导出详情
     */
    public static final String URL_EXPORT_DETAIL = "/api/v1/export/users/%s/detail";

    /**
     * Has no placeholder, like the other export and notebook paths without %s, so it is used as
     * written; String.format ignores any extra arguments.
     */
    public static final String URL_EXPORT_USER = "/api/v1/mistake/export_question";

    /**
     * ※ 错题本接口 ※
     *
     */
    /** 获取完整的错题本列表 */
    public static final String URL_MISTAKE_LIST = "/api/v1/mistake/notebook/userId/%s";
    /** 修改错题本排版顺序 */
    public static final String URL_NOTEBOOK_SORT = "/api/v1/mistake/notebook";
    /** 禁用错题本 */
    public static final String URL_NOTEBOOK_DISABLE = "/api/v1/mistake/notebook/disable";
    /** 启用错题本 */
    public static final String URL_NOTEBOOK_ENABLE = "/api/v1/mistake/notebook/enable";

    /** 删除已导出成功的错题数据 */
    public static final String URL_DELETE_EXPORT = "/api/v1/mistake/export/remove";
    /** 发送邮件 */
    public static final String URL_SEND_MAIL = "/api/v1/mistake/export/mail";

    // ※ 知识点及首页统计接口 ※
    /** 知识点列表 */
    public static final String URL_KNOWLEDGE_LIST = "/api/v1/mistake/knowledge/list";
    /** 首页错题统计 */
    public static final String URL_HOMEPAGE_STATISTICS = "/api/v1/mistake/question/students/homepageStatistics?studentId=%s";


    /**
     * 数据统计
     */
    public static final String URL_WEEK_STATISTIC = "/api/v1/statistics/user/%s/week/statistic";

    /**
     * Arguments go in the order user id, startTime, endTime: "42", "100", "200" give
     * /api/v1/statistics/user/42/learning/situation/statistic?startTime=100&endTime=200.
     * String.format inserts the values without URL encoding, and passing fewer than three
     * arguments throws MissingFormatArgumentException.
     */
    public static final String URL_SITUATION_STATISTIC = "/api/v1/statistics/user/%s/learning/situation/statistic?startTime=%s&endTime=%s";

    /**
     * The private constructor keeps the class a holder of static constants only.
     */
    private NetworkConstant() {
        /* Cannot be instantiated */
    }
}
