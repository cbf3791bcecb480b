/*
 * Holds the text, version string and download URL of an app update as plain fields, set by the
 * constructor or setters and returned unchanged by the getters.
 */
package com.pelvelin.jyd.app.model;

public class AppUpdateModel {
    String content, vnumber, url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVnumber() {
        return vnumber;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppUpdateModel(String content, String vnumber, String url) {
        this.content = content;
        this.vnumber = vnumber;
        this.url = url;
    }
}
