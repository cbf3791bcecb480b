/*
 * Data holder for one browse record: eight String fields (tid, name, desc, litpic, ranges, rangee,
 * rate, rates) with plain getters and setters. Nothing is parsed or checked here, so every value
 * stays text and any field never set is null.
 */
package com.pelvelin.jyd.app.model;

/**
 * 浏览记录
 */
public class BrowsRecordModel {
    private String tid;
    private String name;
    private String desc;
    private String litpic;
    private String ranges;
    private String rangee;
    /**
     * Here rate is a String, unlike the int rate in ProductModel, so the two cannot share numeric
     * handling.
     */
    private String rate;
    private String rates;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getRanges() {
        return ranges;
    }

    public void setRanges(String ranges) {
        this.ranges = ranges;
    }

    public String getRangee() {
        return rangee;
    }

    public void setRangee(String rangee) {
        this.rangee = rangee;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRates() {
        return rates;
    }

    public void setRates(String rates) {
        this.rates = rates;
    }
}
