/*
 * Holds a list of channels, each of which has a name and a num string.
 */
package com.melvifen.video.bean;

import java.util.List;

public class ChannelBean {
    public List<Child> channel;

    public static class Child {
        public String name;
        public String num;
    }
}
