/*
 * Pairs a question's content with the results entered for its answer areas, keyed by answer index
 * in a SparseArray. The result map is transient, so it is left out of serialized output and stays
 * null until setResultDataSparse is called.
 */
package com.xh.questiontype.bean;

import android.util.SparseArray;

/**
 * 一道题：内容与各作答区的作答结果（按作答序号）
 */
public class QTQuestionEntity {
    private QTQuestionContent questionContent;
    // SparseArray 不经 Gson 序列化：作答以 QTResultEntity 列表提交
    private transient SparseArray<QTResultEntity> resultDataSparse;

    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QTQuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public SparseArray<QTResultEntity> getResultDataSparse() {
        return resultDataSparse;
    }

    public void setResultDataSparse(SparseArray<QTResultEntity> resultDataSparse) {
        this.resultDataSparse = resultDataSparse;
    }
}
