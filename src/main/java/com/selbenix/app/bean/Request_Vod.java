/*
 * Serializable record of one request: a nullable Long id, the requested text and the time it was
 * made. It has a constructor taking all three and setters that return this.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * A title the user asked the backend to add (App.Vod.InsertRequest), kept so it is asked only once.
 */
public class Request_Vod implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable after compatible changes to the class.
     */
    static final long serialVersionUID = 42L;
    private Long id;
    private String requestContent;
    /**
     * requestTime is a primitive long and reads 0 until it is set.
     */
    private long requestTime;

    public Request_Vod() {
    }

    public Request_Vod(Long id, String requestContent, long requestTime) {
        this.id = id;
        this.requestContent = requestContent;
        this.requestTime = requestTime;
    }

    public Long getId() {
        return id;
    }

    public Request_Vod setId(Long id) {
        this.id = id;
        return this;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public Request_Vod setRequestContent(String requestContent) {
        this.requestContent = requestContent;
        return this;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public Request_Vod setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        return this;
    }


}
