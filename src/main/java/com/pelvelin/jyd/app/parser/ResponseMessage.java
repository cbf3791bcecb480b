/*
 * Base for reply parsers. parseResponse reads the shared code and msg fields, and only when code
 * equals SUCCESS passes the whole object to the subclass's parseBody, which fills result. Callers
 * then check isSuccess or getErrorCode and read getResult and getMessage.
 */
package com.pelvelin.jyd.app.parser;

import android.net.ParseException;

import com.pelvelin.jyd.app.base.BaseActivity;

import org.json.JSONObject;

public abstract class ResponseMessage {
    public static final int SUCCESS = 200;
    /**
     * Stays 0 until a reply containing a code is parsed, so an unparsed or empty reply counts as
     * not successful.
     */
    private int errorCode;
    private String message;
    protected Object result;
    private BaseActivity mContext;

    private void parseHeader(JSONObject obj) throws Exception {
        if (!obj.isNull("code"))
            this.setErrorCode(Integer.parseInt(obj.get("code").toString()));
        if (!obj.isNull("msg"))
            this.message = obj.get("msg").toString();
    }

    public void parseResponse(String jsonStr) throws ParseException, ClassCastException {
        // Null or empty text is ignored, leaving every field as it was.
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                //解析头部通用错误等信息
                parseHeader(obj);
                //服务器返回正常才能再解析数据
                if (errorCode == SUCCESS) {
                    //解析实体body体信息
                    parseBody(obj);
                }
            } catch (ParseException pe) {
                // ParseException and ClassCastException, for example from a subclass's parsing,
                // are passed on to the caller. Any other failure, including malformed JSON, is
                // only printed.
                throw pe;
            } catch (ClassCastException ce) {
                throw ce;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ResponseMessage() {

    }

    /**
     * 子类解析body部分
     *
     * @param obj
     * @throws ParseException
     */
    protected abstract void parseBody(JSONObject obj) throws ParseException;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * True only when the last parsed code was exactly 200; a reply with no code leaves this false.
     */
    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
