/*
 * Carries everything a question view needs to draw one question: the question entity, an optional
 * list of entities, and display settings such as scene, client type, text size and image scale.
 * Callers fill it through the setters and the view reads it back. No field is checked or derived,
 * so each value is stored exactly as given.
 */
package com.xh.questiontype.bean;

import java.util.List;

/**
 * QTQuestionView 显示的题目：题目、子题、场景与显示参数
 */
public class QTQuestion {
    /** 场景：0 浏览 1 答题 2 批阅 5 完成练习 6 题库 */
    public static final int SCENE_BROWSE = 0;
    /**
     * Scene values are plain ints. The values 3 and 4 have no constant here, and setSceneType
     * accepts any int without checking it.
     */
    public static final int SCENE_DOING = 1;
    public static final int SCENE_PROOFREAD = 2;
    public static final int SCENE_FINISH = 5;
    public static final int SCENE_QUESTION_BANK = 6;

    private boolean showAnswer;
    private QTQuestionEntity qtQuestionEntity;
    private List<QTQuestionEntity> qtQuestionEntityList;
    private int clientType;
    private int sceneType;
    //题干文字大小(sp)，0 为默认
    private int textSize;
    //图片缩放比例
    private float imgScale = 1f;

    public boolean getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public QTQuestionEntity getQTQuestionEntity() {
        return qtQuestionEntity;
    }

    public void setQTQuestionEntity(QTQuestionEntity qtQuestionEntity) {
        this.qtQuestionEntity = qtQuestionEntity;
    }

    public List<QTQuestionEntity> getQtQuestionEntityList() {
        return qtQuestionEntityList;
    }

    public void setQtQuestionEntityList(List<QTQuestionEntity> qtQuestionEntityList) {
        this.qtQuestionEntityList = qtQuestionEntityList;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }
}
