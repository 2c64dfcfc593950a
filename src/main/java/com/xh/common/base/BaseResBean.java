/*
 * Base response envelope holding a status code, message and optional description, with named
 * constants for the status codes that callers compare against getCode(), for example SUCCESS_CODE
 * 200 or DUPLICATE_CODE 432.
 */
package com.xh.common.base;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BaseResBean {
    /**
     * Stays 0 when built with the no-argument constructor and never set, which matches none of the
     * constants below.
     */
    private int code;
    private String msg;
    //数据下载错误的时候有可能返回这个字段
    private String desc;
    // 服务端未知错误
    public static final int SERVER_ERROR = 430;
    //任务已被删除
    public static final int HAS_DELETE_CODE = 431;
    //重复请求
    public static final int DUPLICATE_CODE = 432;
    //请求超时，任务已被删除
    public static final int TIMEOUT_CODE = 434;
    //任务被删除
    public static final int TASK_DELETE_CODE = 438;
    //任务非法操作
    public static final int TASK_ILLEGAL_OPERATION_CODE = 449;
    //请求成功
    public static final int SUCCESS_CODE = 200;
    //已经签收
    public static final int SIGN_FINISH_CODE = 456;
    //选人，发题，自动置灰的接口，不提示语
    public static final int SEND_MESSAGE_SILENT = 455;
    //课堂或者接龙已经结束
    public static final int HAS_FINISH_CODE = 473;
    //教师端 防抖 课堂内更新数据
    public static final int LOCK_CLASS_BEGIN_CODE = 4721;
    //学生端抢答接口防抖
    public static final int STU_DUPLICATE_SUBMIT_READING_CODE = 10004;
    //快写重复答题
    public static final int STU_DUPLICATE_SUBMIT_QUICK_WRITE_CODE = 403;
    //课堂上课中，预约练习时间已到，存在未完成的习题，不允许下一步
    public static final int STU_QUESTION_NEXT_ERROR_CODE = 469;
    //禁止答题回退到已做过的题目
    public static final int STU_QUESTION_FORWARD_ERROR_CODE = 471;
    //任务接龙重复主题
    public static final int DUPLICATE_TOPIC_CODE = 458;
    //老师不能撤销次数已用完
    public static final int TEA_REVOCATE_FAIL = 5001;
    //课堂超时, 禁止该课堂下一步相关动作进行处理
    public static final int CLASS_OUT_TIME = 1543;
    //课堂课标不存在或者被删了
    public static final int FILE_DOWNLOAD_NOT_EXITED = 107000404;

    public BaseResBean() {
    }

    /**
     * Builds a response directly from a code and a message, leaving desc null.
     */
    public BaseResBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(50525);
        // The string is built between AppMethodBeat.i and AppMethodBeat.o with the same id, so the
        // trace covers only its construction; null msg or desc appear as 'null'.
        String str = "BaseResBean{code=" + code + ", msg='" + msg + '\'' + ", desc='" + desc + '\'' + '}';
        AppMethodBeat.o(50525);
        return str;
    }
}
