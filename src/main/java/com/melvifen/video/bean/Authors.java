package com.melvifen.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A list of authors, e.g. the ones the user follows.
 */
public class Authors implements Serializable {
    private List<Author> authors;

    public Authors(List<Author> authors) {
        this.authors = authors;
    }

    public List<Author> getAuthors() {
        return authors;
    }
}
