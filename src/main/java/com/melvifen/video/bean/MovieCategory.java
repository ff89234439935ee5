/*
 * Groups the filter options as three Category lists: categoryid, country and year.
 */
package com.melvifen.video.bean;

import java.util.List;

public class MovieCategory {
    public List<Category> categoryid;
    public List<Category> country;
    public List<Category> year;
}
