/*
 * Holds one answer record for a question or homework, with IDs plus several strings that may each
 * be a local file path, a base64 payload or plain text. The content getters resolve those strings
 * into usable content when read, and none of them changes the stored fields, so each field keeps
 * the form it was set in. AnswerDtoBeanConvert serializes the whole object with Gson, so the field
 * names act as the stored JSON keys and renaming one stops rows already saved from filling that
 * field.
 */
package com.xh.common.databaseapi.table.bean;

import com.xh.common.utils.CommonUtils;
import com.xh.common.utils.CompressUtil;
import com.xh.common.utils.FileUtils;

import java.util.List;

/**
 * 作答信息
 */
public class AnswerDtoBean {
    //作答类型
    private int answerType = 0;

    //题目ID
    private String questionId;
    //作答
    private String studentAnswer;
    //作业ID
    private String studentWorkId;
    //课后作业ID
    private String homeWorkId;
    //课后作业名称
    private String homeWorkName;
    //题目 json
    private String proofsUrl;
    //作答json
    private String childrenUrl;
    //答案
    private String correctedUrl;
    /**
     * Either a network address or a local path; read it through getAnnotationContent to get the
     * local location.
     */
    private String annotationUrl;
    //多个题目的Id
    private String questionIdsString;
    //分类Id
    private List<String> categoryIdList;
    //老师id
    private int teacherId;
    //错题ID
    private String wrongQuestionId;

    private String topicTraceUrl;

    /**
     * Boxed, so it stays null when never set, unlike the int fields that default to 0.
     */
    private Integer scene;

    private int scanOfflineType = 0;

    public String getAnnotationUrl() {
        return annotationUrl;
    }

    // 网络地址时返回本地保存路径
    public String getAnnotationContent() {
            // Only a value recognized as a URL is mapped to its local save path by FileUtils;
            // anything else, including a path that is already local, is returned unchanged.
            if(FileUtils.checkIsUrl(annotationUrl)){
                return FileUtils.getAnswerFileSavePath(annotationUrl);
            }else {
                return annotationUrl;
            }
    }

    public void setAnnotationUrl(String annotationUrl){
        this.annotationUrl = annotationUrl;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String childrenUrl) {
        this.childrenUrl = childrenUrl;
    }

    public String getCorrectedUrl() {
        return correctedUrl;
    }

    public void setCorrectedUrl(String correctedUrl) {
        this.correctedUrl = correctedUrl;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getHomeWorkName() {
        return homeWorkName;
    }

    public void setHomeWorkName(String homeWorkName) {
        this.homeWorkName = homeWorkName;
    }

    public String getProofsUrl() {
        return proofsUrl;
    }

    public void setProofsUrl(String proofsUrl) {
        this.proofsUrl = proofsUrl;
    }

    public String getQuestionIdsString() {
        return questionIdsString;
    }

    public void setQuestionIdsString(String questionIdsString) {
        this.questionIdsString = questionIdsString;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getStudentWorkId() {
        return studentWorkId;
    }

    public void setStudentWorkId(String studentWorkId) {
        this.studentWorkId = studentWorkId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getWrongQuestionId() {
        return wrongQuestionId;
    }

    public void setWrongQuestionId(String wrongQuestionId) {
        this.wrongQuestionId = wrongQuestionId;
    }

    public List<String> getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(List<String> categoryIdList) {
        this.categoryIdList = categoryIdList;
    }

    public String getQuestionId() {
        // Null is turned into an empty string so callers can compare or concatenate without a null
        // check.
        return  questionId == null ? "" : questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<String> getQuestionIds(){
        // Splits the single-string form of the IDs into a list; the format of that string is
        // whatever CommonUtils.string2List expects.
        return CommonUtils.INSTANCE.string2List(questionIdsString);
    }

    public String getQuestionJsonContent(){
        String questionJsonStr;
        // The order of checks matters: first treat proofsUrl as a file path and read it, unzipping
        // the contents if they are base64; otherwise unzip the field itself if it is base64;
        // otherwise return it as literal JSON. A file whose contents are not base64 is returned as
        // read.
        if (FileUtils.isFileExist(proofsUrl)){
            questionJsonStr = FileUtils.readString(proofsUrl);
            if (CompressUtil.isBase64(questionJsonStr)){
                questionJsonStr = CompressUtil.unGzip(questionJsonStr);
            }
        }else if (CompressUtil.isBase64(proofsUrl)){   //是base64字符串
            questionJsonStr = CompressUtil.unGzip(proofsUrl);
        }else {
            questionJsonStr = proofsUrl;
        }
        return questionJsonStr;
    }

    public String getCorrectContent(){
        String answerJsonStr;
        // Same three-step resolution as getQuestionJsonContent, applied to correctedUrl.
        if (FileUtils.isFileExist(correctedUrl)){
            answerJsonStr = FileUtils.readString(correctedUrl);
            if (CompressUtil.isBase64(answerJsonStr)){
                answerJsonStr = CompressUtil.unGzip(answerJsonStr);
            }
        }else if (CompressUtil.isBase64(correctedUrl)){   //是base64字符串
            answerJsonStr = CompressUtil.unGzip(correctedUrl);
        }else {
            answerJsonStr = correctedUrl;
        }
        return answerJsonStr;
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public int getScanOfflineType() {
        return scanOfflineType;
    }

    public void setScanOfflineType(int scanOfflineType) {
        this.scanOfflineType = scanOfflineType;
    }
}
