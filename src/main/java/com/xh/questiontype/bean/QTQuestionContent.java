/*
 * Holds the content of one question: stem and explanation with their content types, its answer
 * areas, listening and drawing file URLs, grading mode and subject. Parent and child questions are
 * linked by ids, not object references. A child names its parent in parentQuestionId, and a parent
 * lists its children in sonQuestionIds, so resolving either side needs a lookup by questionId. It
 * is Serializable, and its answer list holds Serializable QTQuestionAnswer items.
 */
package com.xh.questiontype.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题目内容：题干、解析、作答区（答案）、子题、听力/画图文件
 */
public class QTQuestionContent implements Serializable {
    /**
     * This id is what a child's parentQuestionId and the entries of sonQuestionIds must match.
     */
    private String questionId;
    private String parentQuestionId;
    //题型：1 选择 2 判断 4 填空 … 10 分段复合题
    private int questionSystemType;
    //题干内容类型：1 纯文本 2 html
    private int stemContentType;
    private String stemContent;
    /**
     * explainContentType pairs with explainContent the same way stemContentType pairs with
     * stemContent. Both are stored unchecked.
     */
    private int explainContentType;
    private String explainContent;
    //子题 id，逗号分隔
    private String sonQuestionIds;
    /**
     * Holds one entry per answer area. Each entry carries its own index, and the question entity
     * uses that index as the key of its result for that area.
     */
    private List<QTQuestionAnswer> answerFileList;
    /**
     * Both file URLs are plain strings and stay null unless set.
     */
    private String fileListeningUrl;
    private String fileDrawingUrl;
    //批阅方式
    private int proofreadType;
    //学科
    private int subjectType;

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public List<QTQuestionAnswer> getAnswerFileList() {
        return answerFileList;
    }

    public void setAnswerFileList(List<QTQuestionAnswer> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public String getFileListeningUrl() {
        return fileListeningUrl;
    }

    public void setFileListeningUrl(String fileListeningUrl) {
        this.fileListeningUrl = fileListeningUrl;
    }

    public String getFileDrawingUrl() {
        return fileDrawingUrl;
    }

    public void setFileDrawingUrl(String fileDrawingUrl) {
        this.fileDrawingUrl = fileDrawingUrl;
    }

    public int getProofreadType() {
        return proofreadType;
    }

    public void setProofreadType(int proofreadType) {
        this.proofreadType = proofreadType;
    }
}
