/*
 * Response that carries a list of Dubbing records in obj.
 */
package com.melvifen.video.bean;

import java.util.List;

public class DubbingListBean extends SimpleResponse {
    public List<Dubbing> obj;
}
