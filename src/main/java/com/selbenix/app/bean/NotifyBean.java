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

    public void setNotifyString(String notifyString) {
        this.notifyString = notifyString;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getDialogNotifyString() {
        return dialogNotifyString;
    }

    public void setDialogNotifyString(String dialogNotifyString) {
        this.dialogNotifyString = dialogNotifyString;
    }

    public String getDialogNotifyTitle() {
        return dialogNotifyTitle;
    }

    public void setDialogNotifyTitle(String dialogNotifyTitle) {
        this.dialogNotifyTitle = dialogNotifyTitle;
    }

    public String getDialogNotifyURL() {
        return dialogNotifyURL;
    }

    public void setDialogNotifyURL(String dialogNotifyURL) {
        this.dialogNotifyURL = dialogNotifyURL;
    }
}
