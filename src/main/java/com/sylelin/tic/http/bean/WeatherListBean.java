/*
 * Holds a list of day entries for one place, each with its date, weather and temperature as plain
 * text, in the order the answer gives them.
 */
package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * The weather of the next days at a place.
 */
public class WeatherListBean extends HttpResponseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private String weather;
        /**
         * Kept as text rather than a number, so any range or unit comes exactly as the answer
         * wrote it.
         */
        private String temperature;

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
