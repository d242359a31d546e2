/*
 * Parses a JSON reply whose top-level "response" object carries "code", "ok" and "data", and keeps
 * the payload in one field chosen by the type of "data": a string goes to message, an object to
 * data, and an array to dataarray with isarray set. Parse errors are swallowed, so callers always
 * get an object whose unset fields stay null or false.
 */
package com.syvilor.buskalo.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {

    private boolean status;
    private String code;
    private JSONObject data;
    private JSONArray dataarray;
    private String message;
    private boolean isarray;

    public ApiResponse(String response) {
        try {
            // Fields are read in the order code, data, ok; if a later one is missing or of the
            // wrong type, the earlier ones keep their values and status stays false.
            JSONObject res = new JSONObject(response).getJSONObject("response");
            code = res.getString("code");
            Object obj = res.get("data");
            status = res.getBoolean("ok");
            // A data value of any other type, such as a number or JSON null, sets no payload field
            // and leaves isarray false.
            if (obj instanceof String) {
                message = res.getString("data");
                isarray = false;
            } else if (obj instanceof JSONObject) {
                data = res.getJSONObject("data");
                isarray = false;
            } else if (obj instanceof JSONArray) {
                dataarray = res.getJSONArray("data");
                isarray = true;
            }
        } catch (Exception e) {
        }
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONArray getDataarray() {
        return dataarray;
    }

    public void setDataarray(JSONArray dataarray) {
        this.dataarray = dataarray;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isIsarray() {
        return isarray;
    }

    public void setIsarray(boolean isarray) {
        this.isarray = isarray;
    }
}
