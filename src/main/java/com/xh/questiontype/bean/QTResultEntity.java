/*
 * Records, for one answer area, what was entered, what was corrected and how it was graded, plus
 * display flags and the section choice for section-based questions. Its index ties it to the
 * answer area with the same index, and QTQuestionEntity stores it under that index. Every field is
 * a plain value set and read through accessors; none is derived from another.
 */
package com.xh.questiontype.bean;

/**
 * 一个作答区的作答与批阅结果
 */
public class QTResultEntity {
    /** 批阅结果：1 对 2 错 3 半对 */
    public static final int PROOFREAD_RIGHT = 1;
    public static final int PROOFREAD_WRONG = 2;
    public static final int PROOFREAD_HALF_RIGHT = 3;

    /**
     * Should equal the index of the QTQuestionAnswer it belongs to and the key it is stored under
     * in QTQuestionEntity's SparseArray. Nothing here enforces that.
     */
    private int index;
    private String stuReply;
    private String stuReviseData;
    private String tchCorrect;
    private String tchCorrectReviseData;
    /**
     * Meant to hold one of the PROOFREAD_ constants. A new instance holds 0, which matches none of
     * them.
     */
    private int proofreadResult;
    private int inputType;
    /**
     * All six boolean flags start false. None is set from another, so callers must keep them
     * consistent.
     */
    private boolean showProofreadRed;
    private boolean repeatRevise;
    private boolean tchRepeatRevise;
    private boolean showAnswerImg;
    private boolean seekHelp;
    //分段题：所选分段，-1 未作答
    private int sectionIndex = -1;
    /**
     * Stored apart from proofreadResult, and a fresh instance holds 0 here as well.
     */
    private int sectionProofreadResult;
    //画图题答案图片边距
    private int answerImgLeftMargin;
    /**
     * Both margins start at 0 and are stored as given, with no unit conversion here.
     */
    private int answerImgTopMargin;
    //手写作答的缓存图片
    private transient String stuReplyCachedBitmapPath;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    public String getStuReviseData() {
        return stuReviseData;
    }

    public void setStuReviseData(String stuReviseData) {
        this.stuReviseData = stuReviseData;
    }

    public String getTchCorrect() {
        return tchCorrect;
    }

    public void setTchCorrect(String tchCorrect) {
        this.tchCorrect = tchCorrect;
    }

    public String getTchCorrectReviseData() {
        return tchCorrectReviseData;
    }

    public void setTchCorrectReviseData(String tchCorrectReviseData) {
        this.tchCorrectReviseData = tchCorrectReviseData;
    }

    public int getProofreadResult() {
        return proofreadResult;
    }

    public void setProofreadResult(int proofreadResult) {
        this.proofreadResult = proofreadResult;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public boolean isShowProofreadRed() {
        return showProofreadRed;
    }

    public void setShowProofreadRed(boolean showProofreadRed) {
        this.showProofreadRed = showProofreadRed;
    }

    public boolean isRepeatRevise() {
        return repeatRevise;
    }

    public void setRepeatRevise(boolean repeatRevise) {
        this.repeatRevise = repeatRevise;
    }

    public boolean isTchRepeatRevise() {
        return tchRepeatRevise;
    }

    public void setTchRepeatRevise(boolean tchRepeatRevise) {
        this.tchRepeatRevise = tchRepeatRevise;
    }

    public boolean isShowAnswerImg() {
        return showAnswerImg;
    }

    public void setShowAnswerImg(boolean showAnswerImg) {
        this.showAnswerImg = showAnswerImg;
    }

    public boolean isSeekHelp() {
        return seekHelp;
    }

    public void setSeekHelp(boolean seekHelp) {
        this.seekHelp = seekHelp;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    /**
     * Accepts any int without checking it. The field initializer, not Java's default of 0, is what
     * makes a new result start as unanswered (-1).
     */
    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSectionProofreadResult() {
        return sectionProofreadResult;
    }

    public void setSectionProofreadResult(int sectionProofreadResult) {
        this.sectionProofreadResult = sectionProofreadResult;
    }

    public int getAnswerImgLeftMargin() {
        return answerImgLeftMargin;
    }

    public void setAnswerImgLeftMargin(int answerImgLeftMargin) {
        this.answerImgLeftMargin = answerImgLeftMargin;
    }

    public int getAnswerImgTopMargin() {
        return answerImgTopMargin;
    }

    public void setAnswerImgTopMargin(int answerImgTopMargin) {
        this.answerImgTopMargin = answerImgTopMargin;
    }

    public String getStuReplyCachedBitmapPath() {
        return stuReplyCachedBitmapPath;
    }

    /**
     * Because the field is transient, serializers that honour that modifier drop the cached path.
     * It must be set again after a result is rebuilt from serialized data.
     */
    public void setStuReplyCachedBitmapPath(String stuReplyCachedBitmapPath) {
        this.stuReplyCachedBitmapPath = stuReplyCachedBitmapPath;
    }
}
