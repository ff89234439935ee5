/*
 * Wraps the list of banner entries that one banner row displays.
 */
package com.melvifen.video.bean;

import java.util.List;

public class Bunners {
    public List<Bunner> bunners;
}
