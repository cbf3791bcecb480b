/*
 * Data holder for one banner entry: an int type and the strings pid, url and litpic, each with a
 * plain getter and setter and no checks, so unset strings stay null and type stays 0.
 */
package com.pelvelin.jyd.app.model;

/**
 * 轮播图：type 为 1 时打开产品 pid，其余打开 url
 */
public class BannerModel {
    private int type;
    private String pid;
    private String url;
    private String litpic;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
