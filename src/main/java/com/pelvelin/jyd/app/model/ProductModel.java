/*
 * Data holder for one loan product in a list: six String fields and an int rate, each with a plain
 * getter and setter and no checks.
 */
package com.pelvelin.jyd.app.model;

/**
 * 贷款产品列表项
 */
public class ProductModel {
    private String id;
    private String name;
    private String desc;
    private String num;
    private String litpic;
    /**
     * The only numeric field; it stays 0 when never set, while the separate String rates stays
     * null.
     */
    private int rate;
    private String rates;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRates() {
        return rates;
    }

    public void setRates(String rates) {
        this.rates = rates;
    }
}
