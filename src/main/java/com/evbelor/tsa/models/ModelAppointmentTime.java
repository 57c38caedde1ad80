/*
 * Holds seven text fields for one appointment time slot, all starting as empty strings. They are
 * filled either through the seven-argument constructor or through the setters, and nothing is
 * parsed or checked here.
 */
package com.evbelor.tsa.models;

import java.io.Serializable;

public class ModelAppointmentTime implements Serializable {

    private String salon_id = "";
    private String date = "";
    private String time = "";
    private String status = "";
    private String reverseState = "";
    private String hour = "";
    private String currentHR = "";

    public String getCurrentHR() {
        return currentHR;
    }

    public void setCurrentHR(String currentHR) {
        this.currentHR = currentHR;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Leaves every field at "" so callers can fill it in with the setters.
     */
    public ModelAppointmentTime() {
    }

    /**
     * Order is salon_id, date, time, status, reverseState, hour, currentHR. All seven are String,
     * so two arguments passed in the wrong order still compile and each value lands in the other's
     * field.
     */
    public ModelAppointmentTime(String salon_id, String date, String time, String status,
                                String reverseState, String hour, String currentHR) {
        this.salon_id = salon_id;
        this.date = date;
        this.time = time;
        this.status = status;
        this.reverseState = reverseState;
        this.hour = hour;
        this.currentHR = currentHR;
    }

    public String getSalon_id() {
        return salon_id;
    }

    public void setSalon_id(String salon_id) {
        this.salon_id = salon_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReverseState() {
        return reverseState;
    }

    public void setReverseState(String reverseState) {
        this.reverseState = reverseState;
    }
}
