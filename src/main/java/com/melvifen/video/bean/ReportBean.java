/*
 * Report option that pairs an int type with a name. The no-argument constructor leaves type at 0
 * and name null.
 */
package com.melvifen.video.bean;

/**
 * @Description 举报内容model
 */
public class ReportBean {
    public int type;
    public String name;

    public ReportBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public ReportBean() {
    }
}
