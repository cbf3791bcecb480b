/*
 * Data holder for the user's detail: eighteen String fields with plain getters and setters and no
 * validation. MyDetailActivity keeps one instance in its static model after a successful fetch,
 * and MainActivity reads getUsername to label its "my" panel. Every value is text, so nothing is
 * parsed or range-checked here, and any field never set is null.
 */
package com.pelvelin.jyd.app.model;

/**
 * 个人资料：基本、身份、资产信息，均为服务器返回的文本
 */
public class MyDetailModel {
    /**
     * MainActivity shows this as the "my" panel's header in place of the login prompt, and null or
     * empty brings the prompt back.
     */
    private String username;
    private String name;
    private String identity;
    private String city;
    private String marital;
    private String education;
    private String mincome;
    private String occupation;
    private String income;
    private String company;
    private String comtime;
    private String fund;
    private String security;
    /**
     * Kept as a String like every other field, so callers that test it must compare text.
     */
    private String iscredit;
    private String property;
    private String vehicle;
    private String loanrecord;
    private String reputation;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMincome() {
        return mincome;
    }

    public void setMincome(String mincome) {
        this.mincome = mincome;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getComtime() {
        return comtime;
    }

    public void setComtime(String comtime) {
        this.comtime = comtime;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getIscredit() {
        return iscredit;
    }

    public void setIscredit(String iscredit) {
        this.iscredit = iscredit;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getLoanrecord() {
        return loanrecord;
    }

    public void setLoanrecord(String loanrecord) {
        this.loanrecord = loanrecord;
    }

    public String getReputation() {
        return reputation;
    }

    public void setReputation(String reputation) {
        this.reputation = reputation;
    }
}
