/*
 * Gson fills only the currently block; other blocks of the answer are skipped because no field
 * matches them. When the block is absent, getCurrently returns null, so callers check it before
 * reading summary or temperature.
 */
package com.tools.dminibrowser.model;

/**
 * The part of the Dark Sky forecast answer that the weather services read: the "currently" block,
 * filled by Gson from the fields of the same names.
 */
public class SkyDarkModel {

    private Currently currently;

    public Currently getCurrently() {
        return currently;
    }

    /**
     * Present conditions: a summary such as "Partly Cloudy" and the temperature in °F.
     */
    public static class Currently {

        private String summary;
        /**
         * In °F: 68.0 is 20 °C, by (68 - 32) × 5 / 9.
         */
        private double temperature;

        public String getSummary() {
            return summary;
        }

        public double getTemperature() {
            return temperature;
        }
    }
}
