/*
 * Holds one knowledge-point tag of a question as a code and a display name; it is Serializable, so
 * it can travel whole in a Bundle or Intent extra.
 */
package com.xh.common.databaseapi.table.bean;

import java.io.Serializable;

/**
 * 题目关联的知识点标签
 */
public class StudentTagBean implements Serializable {
    private String tagCode;
    private String tagName;

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
