/*
 * Stores one answer entry for a question, exposed to the rest of the app through the
 * IQuestionAnswer interface and serializable with standard Java serialization. Several interface
 * getters turn nullable boxed fields into 0 and widen the integer score to double, so callers
 * never see null counts.
 */
package com.xh.common.databaseapi.table.bean;

import android.text.TextUtils;

import com.xh.common.question.IQuestionAnswer;
import com.xh.mistakenotebook.subjectmistake.bean.OptionContentFile;

import java.io.Serializable;
import java.util.List;

public class AnswerFilesBean implements IQuestionAnswer, Serializable {

    /**
     * Fixed so serialized instances stay readable across compatible field changes instead of
     * relying on a computed ID.
     */
    private static final long serialVersionUID = -5879591947174048020L;

    //作答得分
    private int score;
    //作答输入类型
    private int inputType;
    //作答类型
    private int answerContentType;
    //作答内容
    private String answerContent;
    //选项数量
    private Integer optionNum;
    //作答的题目key
    private String questionId;
    //作答序号
    private int index;
    private List<OptionContentFile> optionContentFileList;
    private Integer mKeyboardType;
    private String orgQuestionId;
    /**
     * Starts at -1 rather than 0, so an unset original index can be told apart from the first
     * position.
     */
    private int orgIndex = -1;

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public int getOptionsNum() {
        // A null option count, meaning it was never set, is reported as 0.
        return optionNum == null ? 0 : optionNum;
    }

    public void setKeyboardType(Integer mKeyboardType) {
        this.mKeyboardType = mKeyboardType;
    }

    public List<OptionContentFile> getOptionContentFileList() {
        return optionContentFileList;
    }

    public void setOptionContentFileList(List<OptionContentFile> optionContentFileList) {
        this.optionContentFileList = optionContentFileList;
    }

    @Override
    public int getKeyboard() {
        // A null keyboard type maps to 0, as in getOptionsNum.
        return mKeyboardType == null ? 0 : mKeyboardType;
    }

    @Override
    public boolean hasOrgQuestionId() {
        // True only when an original ID is present and differs from questionId; an original equal
        // to the current ID counts as having none.
        return !TextUtils.isEmpty(orgQuestionId) && !TextUtils.equals(orgQuestionId, questionId);
    }

    public void setOrgQuestionId(String orgQuestionId) {
        this.orgQuestionId = orgQuestionId;
    }

    @Override
    public String getOrgQuestionId() {
        return orgQuestionId;
    }

    @Override
    public double getScore() {
        // The stored score is an int, so this double never has a fractional part.
        return score;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getAnswerContent() {
        return answerContent;
    }

    @Override
    public int getAnswerContentType() {
        return answerContentType;
    }

    @Override
    public int getInputType() {
        return inputType;
    }

    public int getOrgIndex() {
        return orgIndex;
    }

    public void setOrgIndex(int orgIndex) {
        this.orgIndex = orgIndex;
    }
}
