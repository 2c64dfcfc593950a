/*
 * Describes one answer area of a question: its index within the question, the id of the question
 * it belongs to, how it is entered, its standard content and its option count. It implements
 * Serializable, which QTQuestionContent needs when that content is serialized, because
 * QTQuestionContent holds a list of these.
 */
package com.xh.questiontype.bean;

import java.io.Serializable;

/**
 * 题目的一个作答区（答案）：序号、输入类型、答案内容
 */
public class QTQuestionAnswer implements Serializable {
    /** 作答输入类型：1 手写 */
    public static final int INPUT_TYPE_HANDWRITE = 1;

    //作答得分
    private int score;
    //作答输入类型
    private int inputType;
    //作答类型
    private int answerContentType;
    //作答内容（标准答案）
    private String answerContent;
    //选项数量
    private Integer optionNum;
    //作答的题目key
    private String questionId;
    //作答序号
    private int index;
    //键盘类型
    private Integer keyboardType;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getAnswerContentType() {
        return answerContentType;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * A missing count is held as null and reported as 0, so an answer area with no option count
     * reads the same as one with zero options.
     */
    public int getOptionNum() {
        return optionNum == null ? 0 : optionNum;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Unlike getOptionNum, this getter passes null straight through. Assigning the result to an
     * int while the type is unset throws NullPointerException on unboxing.
     */
    public Integer getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(Integer keyboardType) {
        this.keyboardType = keyboardType;
    }
}
