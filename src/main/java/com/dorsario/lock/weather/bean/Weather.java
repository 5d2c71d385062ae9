/*
 * Gson model whose three string fields map to the JSON keys CityName, Weather and Temperature.
 */
package com.dorsario.lock.weather.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 天气服务（/Life/Weather）的回答：城市和当天的天气、温度。树里还没有显示它的页面
 */
public class Weather {
    @SerializedName("CityName")
    public String cityName;
    @SerializedName("Weather")
    public String weather;
    @SerializedName("Temperature")
    public String temperature;
}
