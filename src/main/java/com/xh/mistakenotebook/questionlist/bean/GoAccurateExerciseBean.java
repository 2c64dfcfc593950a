/*
 * Carries whether to jump to focused practice and the notebook id that was clicked. The id is -1
 * until it is set.
 */
package com.xh.mistakenotebook.questionlist.bean;

/**
 * 根据知识点前往专项练习的bean
 */
public class GoAccurateExerciseBean {
    //跳转专项训练
    private boolean goAccurateExercise;
    //跳转专项训练时，点击的对应题库id
    private long curNotebookId = -1;

    public boolean isGoAccurateExercise() {
        return goAccurateExercise;
    }

    public void setGoAccurateExercise(boolean goAccurateExercise) {
        this.goAccurateExercise = goAccurateExercise;
    }

    public long getCurNotebookId() {
        return curNotebookId;
    }

    public void setCurNotebookId(long curNotebookId) {
        this.curNotebookId = curNotebookId;
    }
}
