/*
 * Gson-mapped record of one finished practice session: exercise and subject ids, a game type, the
 * time taken, a local id and the per-question answers. Each StudentQuestionBean in the list
 * carries one question's serialized result entries, pass flag and counts.
 */
package com.xh.mistakenotebook.redoquestion.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentGameBean {

    private String exerciseId;
    private int subjectId;

    private int gameType;
    private long timeConsuming;
    private String localId;

    /**
     * Gson reads and writes this list under the JSON key questionDto instead of the field name;
     * every other field keeps its own name as the key.
     */
    @SerializedName("questionDto")
    private List<StudentQuestionBean> questionList;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public List<StudentQuestionBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<StudentQuestionBean> questionList) {
        this.questionList = questionList;
    }
}
