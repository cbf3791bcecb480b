/*
 * Static wrappers around fastjson's JSON that turn text into one object or a list of a given
 * class, and turn an object back into text. All three are synchronized on the class, so calls run
 * one at a time.
 */
package com.pelvelin.jyd.app.parser;

import com.alibaba.fastjson.JSON;

public class BaseJson {
    public static synchronized Object parserObject(Class cls, String json) {
        return JSON.parseObject(json, cls);
    }

    public static synchronized Object parserArray(Class cls, String json) {
        return JSON.parseArray(json, cls);
    }

    public static synchronized String toJson(Object object) {
        try {
            if (object != null)
                return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null object, or one that fails to serialize, yields an empty string rather than null.
        return "";
    }
}
