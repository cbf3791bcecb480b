/*
 * Parses a loan-application list reply after ResponseMessage has confirmed success. data.lists is
 * mapped to LoanApplyListModel items in result, and data.total_page is kept as pageNum.
 */
package com.pelvelin.jyd.app.parser;

import android.net.ParseException;

import com.pelvelin.jyd.app.model.LoanApplyListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanApplyListResponse extends ResponseMessage {
    private int pageNum;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (!obj.isNull("data")) {
            try {
                // A null data skips parsing entirely. If total_page is absent, the JSONException
                // is printed after result is already set, so pageNum keeps its old value.
                result = BaseJson.parserArray(LoanApplyListModel.class, obj.getJSONObject("data").getJSONArray("lists").toString());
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
