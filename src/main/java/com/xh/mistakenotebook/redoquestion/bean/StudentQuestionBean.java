/*
 * Per-question answer record that DoQuestionUtils.storeStudentQuestionBean fills: ids, the
 * student's answer as a JSON array of result entries, a pass flag, right and total entry counts,
 * and the user and system question types. needUploadPaths and convertPathsToUrls later parse
 * studentAnswer back into result entries to find local files and swap them for URLs.
 */
package com.xh.mistakenotebook.redoquestion.bean;

public class StudentQuestionBean {
	//题目id
	private String questionId;
	//父题(复合题)题目id
	private String parentQuestionId;
	//子题(复合题)题目id
	private String sonQuestionId;
	//(学生)题目答案 jsonArray
	private String studentAnswer;
	//是否过关
	private boolean passed;
	/**
	 * 该子题正确题数
	 */
	private int right;
	//答案类型
	private int answerType;
	//正确率
	private float accuracy;
	/**
	 * 子题复数
     */
	private int count;

	/**
	 * 答案题目类型
	 */
	private int questionUserType;

	/**
	 * 系统题目类型
	 */
	private int questionSystemType;

	public boolean isPassed() {
		return passed;
	}

	/**
	 * storeStudentQuestionBean passes the caller's flag here for types that need proofreading, and
	 * whether every entry was right for the others.
	 */
	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public String getSonQuestionId() {
		return sonQuestionId;
	}

	/**
	 * storeStudentQuestionBean stores the same id here as in questionId.
	 */
	public void setSonQuestionId(String sonQuestionId) {
		this.sonQuestionId = sonQuestionId;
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

	public String getStudentAnswer() {
		return studentAnswer;
	}

	public void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getAnswerType() {
		return answerType;
	}

	/**
	 * storeStudentQuestionBean sets 1 for types outside isNotNeedProofread and 2 for types it
	 * accepts.
	 */
	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public int getQuestionUserType() {
		return questionUserType;
	}

	public void setQuestionUserType(int questionUserType) {
		this.questionUserType = questionUserType;
	}

	public int getQuestionSystemType() {
		return questionSystemType;
	}

	public void setQuestionSystemType(int questionSystemType) {
		this.questionSystemType = questionSystemType;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Holds the number of result entries; with getRight it gives the share of right entries.
	 */
	public void setCount(int count) {
		this.count = count;
	}

}
