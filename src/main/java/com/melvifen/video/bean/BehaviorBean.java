/*
 * Plain holder for one event row. Its fields are public and each has a setter but no getter. Every
 * value except id is kept as text, including the time in addtime, so this class does no parsing or
 * formatting.
 */
package com.melvifen.video.bean;

/**
 * One recorded user event, a row of BehaviorTable.
 */
public class BehaviorBean {
    public int id;
    public String code1;
    public String code2;
    public String code3;
    public String cargetid;
    public String sourceid;
    public String sourcetype;
    public String memberid;
    public String addtime;

    public void setId(int id) {
        this.id = id;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public void setCode3(String code3) {
        this.code3 = code3;
    }

    public void setCargetid(String cargetid) {
        this.cargetid = cargetid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
