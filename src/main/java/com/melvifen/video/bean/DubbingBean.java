/*
 * Response that carries a single Dubbing record in obj.
 */
package com.melvifen.video.bean;

public  class DubbingBean extends SimpleResponse{
    public Dubbing obj;
}
