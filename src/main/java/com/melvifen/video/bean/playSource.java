/*
 * Serializable play source entry: a source key, a source name and a source id.
 */
package com.melvifen.video.bean;

import java.io.Serializable;

public class playSource implements Serializable {
    public String source;
    public String sourceName;
    public String sourceid;
}
