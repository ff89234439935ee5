package com.melvifen.video.bean;

/**
 * A page of news-feed videos (the module/news item type).
 */
public class VideoContentBean {

    public static class VideoContentList {

        public static class VideoContent {
            public String source;
            public String playDuration;
            public String iconUrl;
            public String playUrl;
            public String title;
            public String userAvatar;
            public String commentCount;
            public String userName;

            public String getSource() {
                return source;
            }

            public String getPlayDuration() {
                return playDuration;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
