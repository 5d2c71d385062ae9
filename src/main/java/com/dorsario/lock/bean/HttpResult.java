/*
 * Turns the server's common response envelope into an object: a success flag, error code, message,
 * location and an optional data payload kept as raw text. Callers read IsSuccess first and then
 * Data or Message.
 */
package com.dorsario.lock.bean;

import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult
{
    private String Data;             //返回的数据
    private String ErrorCode;        //错误代码
    /**
     * Starts false so that an empty response reads as unsuccessful.
     */
    private boolean IsSuccess = false;      //是否成功
    private String Location;
    private String Message;          //错误消息

    public static HttpResult parse(String httpResponse) throws LockException
    {
        HttpResult result = new HttpResult();
        // An empty response skips parsing and returns an object with all text fields null and
        // IsSuccess false, so callers see a failed result rather than an exception.
        if (!StringUtil.isEmpty(httpResponse))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(httpResponse);
                // Data is optional; the four keys below are read with getString and getBoolean,
                // which throw when a key is missing, so a body lacking, for example, "Location"
                // fails as a whole with a LockException instead of returning partial fields.
                if(jsonObject.has("Data")){
                	 result.setData(jsonObject.getString("Data"));
                }
               
                result.setErrorCode(jsonObject.getString("ErrorCode"));
                result.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                result.setMessage(jsonObject.getString("Message"));
                result.setLocation(jsonObject.getString("Location"));
            } catch (JSONException e)
            {
                e.printStackTrace();
                throw LockException.wrap(e);
            }
        }
        return result;
    }

    public String getData()
    {
        return Data;
    }

    public String getErrorCode()
    {
        return ErrorCode;
    }

    public String getLocation()
    {
        return Location;
    }

    public String getMessage()
    {
        return Message;
    }

    public boolean isIsSuccess()
    {
        return IsSuccess;
    }

    public void setData(String data)
    {
        Data = data;
    }

    public void setErrorCode(String errorCode)
    {
        ErrorCode = errorCode;
    }

    public void setIsSuccess(boolean isSuccess)
    {
        IsSuccess = isSuccess;
    }

    public void setLocation(String location)
    {
        Location = location;
    }

    public void setMessage(String message)
    {
        Message = message;
    }

    @Override
    public String toString()
    {
        return "HttpResult [Data=" + Data + ", ErrorCode=" + ErrorCode
                + ", IsSuccess=" + IsSuccess + ", Location=" + Location
                + ", Message=" + Message + "]";
    }

}
