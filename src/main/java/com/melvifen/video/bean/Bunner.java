/*
 * Plain data holder for one banner entry, with every field kept as a public string.
 */
package com.melvifen.video.bean;

public class Bunner {
    public String id;
    public String title;
    public String link;
    public String posid;
    public String image;
    public String type;
    public String orderNum;
    public String addTime;
}
