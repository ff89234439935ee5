/*
 * Response wrapper whose obj field holds a list of Author entries, exposed through a getter and a
 * setter.
 */
package com.melvifen.video.bean;

import java.util.List;

public class AuthorBean extends SimpleResponse {
    public List<Author> getObj() {
        return obj;
    }

    public void setObj(List<Author> obj) {
        this.obj = obj;
    }

    public List<Author> obj;
}
