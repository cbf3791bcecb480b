/*
 * Parses a detail reply after success: the "data" object is mapped to a single MyDetailModel in
 * result. A null data leaves result unset, and a JSONException is only printed.
 */
package com.pelvelin.jyd.app.parser;

import android.net.ParseException;

import com.pelvelin.jyd.app.model.MyDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (!obj.isNull("data")) {
            try {
                result = BaseJson.parserObject(MyDetailModel.class, obj.getJSONObject("data").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
