/*
 * Holds one pressure record as three strings, sPressure, dPressure and date, behind plain getters
 * and setters, with no parsing or checks.
 */
package com.jaldano.getfit.ui;

public class Pressure {
    private String sPressure, dPressure;
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    public void setsPressure(String sPressure) {
        this.sPressure = sPressure;
    }

    public void setdPressure(String dPressure) {
        this.dPressure = dPressure;
    }

    public String getDate() {
        return date;
    }

    public String getsPressure() {
        return sPressure;
    }

    public String getdPressure() {
        return dPressure;
    }
}
