/*
 * Wraps one page of messages: obj holds a MassageList, whose list holds each message's title, body
 * and time as strings. The nested classes are static, so they can be created without an outer
 * instance.
 */
package com.melvifen.video.bean;

import java.util.List;

/**
 * Response envelope that carries one page of the user's messages.
 */
public class MessageBean extends SimpleResponse {
    public MassageList obj;

    public MassageList getObj() {
        return obj;
    }

    public static class MassageList {
        public List<MessageContent> list;

        public List<MessageContent> getList() {
            return list;
        }

        public static class MessageContent {
            public String title;
            public String msg;
            public String addTime;

            public String getTitle() {
                return title;
            }

            public String getMsg() {
                return msg;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
