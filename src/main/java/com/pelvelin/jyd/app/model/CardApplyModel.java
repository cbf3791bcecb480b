/*
 * Data holder for one credit card application entry with name, litpic and url strings, each with a
 * plain getter and setter; unset fields stay null.
 */
package com.pelvelin.jyd.app.model;

/**
 * 信用卡申请页面
 */
public class CardApplyModel {
    private String name;
    private String litpic;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
