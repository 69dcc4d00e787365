package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * The launch config (App.App.App): app settings, the notice to show and the ad switches. Gson fills it from the response data.
 */
public class APP implements Serializable {
    private AppBean app;
    private NotifyBean notify;
    private AdBean adBean;

    public AppBean getApp() {
        return app;
    }

    public NotifyBean getNotify() {
        return notify;
    }

    public AdBean getAdBean() {
        return adBean;
    }
}
