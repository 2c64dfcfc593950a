/*
 * Read-only contract for one answer area of a question; it declares only getters, no setters.
 */
package com.xh.common.question;

/**
 * 题目的一个作答区（答案）
 */
public interface IQuestionAnswer {
    int getOptionsNum();

    int getKeyboard();

    boolean hasOrgQuestionId();

    String getOrgQuestionId();

    double getScore();

    int getIndex();

    String getAnswerContent();

    int getAnswerContentType();

    int getInputType();
}
