/*
 * Holder for one filter option. Each setter returns this, so an option can be built in one
 * expression.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * 筛选项: type 为筛选种类(type/year/area/order/language ...), value 为提交的值, click 为选中。
 */
public class Filter implements Serializable {
    private String type;
    private String value;
    private String title;
    private String url;
    /**
     * click starts false, so a new option is unselected until setClick(true) is called.
     */
    private boolean click;

    public String getType() {
        return type;
    }

    public Filter setType(String type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        return value;
    }

    public Filter setValue(String value) {
        this.value = value;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Filter setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Filter setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Setting click on one option leaves every other option unchanged; keeping a single selection
     * per type is up to the caller.
     */
    public Filter setClick(boolean click) {
        this.click = click;
        return this;
    }
}
