/*
 * Parses a banner reply after ResponseMessage has confirmed success. The "data" array is mapped to
 * a list of BannerModel in result, and total_page read from "data" becomes pageNum.
 */
package com.pelvelin.jyd.app.parser;

import android.net.ParseException;

import com.pelvelin.jyd.app.model.BannerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfoResponse extends ResponseMessage {
    private int pageNum;
    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        // A missing or null data leaves result and pageNum unchanged. A JSONException from either
        // lookup is printed and swallowed, and anything assigned before it stays.
        if (!obj.isNull("data")) {
            try {
                result = BaseJson.parserArray(BannerModel.class, obj.getJSONArray("data").toString());
                this.setPageNum(obj.getJSONObject("data").getInt("total_page"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
