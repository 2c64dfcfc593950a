/*
 * Serializable record of one question to redo: parent and child ids, a scene value, a position,
 * and an optional list of beans of the same type, so a compound question can carry its
 * sub-questions as a tree.
 */
package com.xh.mistakenotebook.redoquestion.bean;

import java.io.Serializable;
import java.util.List;

public class ReDoQuestionBean implements Serializable {
	/**
	 * Fixed so previously serialized instances still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -5804583117679889786L;

    /**
     * 父题id
     */
    String parentQuestionId;
	/**
	 * 子题id
	 */
	String questionId;
	/**
	 * 子题测试的场景
	 */
	int scene;
	/**
	 * 子题index
	 */
	int questionIndex;

	/**
	 * Null unless set; filterWrongQuestions reads only the ids of the top-level beans, never these
	 * children.
	 */
	List<ReDoQuestionBean> sonQuestionData;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public List<ReDoQuestionBean> getSonQuestionData() {
		return sonQuestionData;
	}

	public void setSonQuestionData(List<ReDoQuestionBean> sonQuestionData) {
		this.sonQuestionData = sonQuestionData;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }
}
