/*
 * Holds the two counters calculateAccuracy fills for auto-gradable questions: how many were
 * counted and how many of those were judged right, the pair formatAccuracy can turn into a
 * percentage.
 */
package com.xh.mistakenotebook.redoquestion.bean;

public class QuestionResultBean {
    int notNeedProofreadRightCount = 0;
    int notNeedProofreadCount = 0;

    public int getNotNeedProofreadRightCount() {
        return notNeedProofreadRightCount;
    }

    public void setNotNeedProofreadRightCount(int notNeedProofreadRightCount) {
        this.notNeedProofreadRightCount = notNeedProofreadRightCount;
    }

    public int getNotNeedProofreadCount() {
        return notNeedProofreadCount;
    }

    public void setNotNeedProofreadCount(int notNeedProofreadCount) {
        this.notNeedProofreadCount = notNeedProofreadCount;
    }
}
