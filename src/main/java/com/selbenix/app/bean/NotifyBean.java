package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * The notice of the launch config: a notification text and link, and a dialog title, text and link.
 */
public class NotifyBean implements Serializable {
    private String notifyString;
    private String notifyURL;
    private String dialogNotifyString;
    private String dialogNotifyTitle;
    private String dialogNotifyURL;

    public String getNotifyString() {
        return notifyString;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getDialogNotifyString() {
        return dialogNotifyString;
    }

    public String getDialogNotifyTitle() {
        return dialogNotifyTitle;
    }

    public String getDialogNotifyURL() {
        return dialogNotifyURL;
    }
}
