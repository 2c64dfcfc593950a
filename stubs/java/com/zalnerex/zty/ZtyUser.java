// Stand-in for the platform SDK's partner-facing user record (com.zalnerex.zty.ZtyUser).
package com.zalnerex.zty;

public class ZtyUser {

    private String openId;
    private String mobile;
    private String activateDate;
    private int grade;
    private int sex;
    private String userName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
