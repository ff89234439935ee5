/*
 * Marker type with no fields and only a no-argument constructor.
 */
package com.melvifen.video.bean;

public class LoadingBean {
    public LoadingBean() {
    }
}
