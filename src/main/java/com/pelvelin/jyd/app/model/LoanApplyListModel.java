/*
 * Data holder for one row of the user's loan applications: five strings, id, name, litpic, time
 * and servicephone, with plain getters and setters. time stays whatever text was set, since
 * nothing is parsed here, and unset fields are null.
 */
package com.pelvelin.jyd.app.model;

/**
 * 我的贷款申请
 */
public class LoanApplyListModel {
    private String id;
    private String name;
    private String litpic;
    private String time;
    private String servicephone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }
}
