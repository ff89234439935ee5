/*
 * Plain data holder for one dubbing source. Every field is a string: ids, title, gender and roles,
 * size and play time, image, video, sound, bgm and subtitle addresses, and the add and delete
 * bookkeeping fields.
 */
package com.melvifen.video.bean;

public class Dubbing {
    public String id;
    public String category_id;
    public String title;
    public String gender;
    public String roles;
    public String file_size;
    public String play_time;
    public String img_url;
    public String video_url;
    public String sound_url;
    public String bgm_url;
    public String subtitle_url;
    public String source;
    public String add_member;
    public String add_time;
    public String is_delete;
    public String sourceid;
}
