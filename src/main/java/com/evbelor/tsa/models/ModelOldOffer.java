/*
 * Holds one offer record as eighteen String fields, each starting as an empty string, with a plain
 * getter and setter per field and a toString that prints them all. The setters store whatever they
 * are given, with no checks or conversion. Dates, amounts and ids therefore stay as raw text, and
 * a null argument replaces the empty default. The class implements Serializable, and every field
 * is a String, so an instance can go through Java serialization as a whole.
 */
package com.evbelor.tsa.models;

import java.io.Serializable;

public class ModelOldOffer implements Serializable {
    /**
     * Fields start as "" rather than null, so a getter returns an empty string for any field that
     * was never set.
     */
    private String offer_id = "";
    private String user_id = "";
    private String salon_id = "";
    private String offer_title = "";
    private String offer_description = "";
    private String offer_coupan = "";
    /**
     * The expiry date is held as text, and no parsing or format check happens here, so comparing
     * dates needs parsing of its own.
     */
    private String offer_expiry_date = "";
    /**
     * The value is also a String, so arithmetic on it needs a parse, and that parse can fail on
     * empty or non-numeric text.
     */
    private String offer_value = "";
    private String offer_format = "";
    private String offer_type = "";
    private String state_id = "";
    private String district_id = "";
    private String city_id = "";
    private String brand_id = "";
    private String service_id = "";
    private String cutoff = "";
    private String publish_by = "";
    private String status = "";

    @Override
    public String toString() {
        // Wraps each value in single quotes, in field-declaration order, so a fresh instance
        // prints offer_id='', user_id='' and so on. A field set to null prints as 'null', which
        // looks the same as the text "null".
        return "ModelOldOffer{" +
                "offer_id='" + offer_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", salon_id='" + salon_id + '\'' +
                ", offer_title='" + offer_title + '\'' +
                ", offer_description='" + offer_description + '\'' +
                ", offer_coupan='" + offer_coupan + '\'' +
                ", offer_expiry_date='" + offer_expiry_date + '\'' +
                ", offer_value='" + offer_value + '\'' +
                ", offer_format='" + offer_format + '\'' +
                ", offer_type='" + offer_type + '\'' +
                ", state_id='" + state_id + '\'' +
                ", district_id='" + district_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", service_id='" + service_id + '\'' +
                ", cutoff='" + cutoff + '\'' +
                ", publish_by='" + publish_by + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getOffer_id() {
        return offer_id;
    }

    /**
     * Assigns the argument as it is, so passing null overwrites the empty default and later
     * getOffer_id calls return null. Every other setter in this class behaves the same way.
     */
    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSalon_id() {
        return salon_id;
    }

    public void setSalon_id(String salon_id) {
        this.salon_id = salon_id;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getOffer_description() {
        return offer_description;
    }

    public void setOffer_description(String offer_description) {
        this.offer_description = offer_description;
    }

    public String getOffer_coupan() {
        return offer_coupan;
    }

    public void setOffer_coupan(String offer_coupan) {
        this.offer_coupan = offer_coupan;
    }

    public String getOffer_expiry_date() {
        return offer_expiry_date;
    }

    public void setOffer_expiry_date(String offer_expiry_date) {
        this.offer_expiry_date = offer_expiry_date;
    }

    public String getOffer_value() {
        return offer_value;
    }

    public void setOffer_value(String offer_value) {
        this.offer_value = offer_value;
    }

    public String getOffer_format() {
        return offer_format;
    }

    public void setOffer_format(String offer_format) {
        this.offer_format = offer_format;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }

    public String getPublish_by() {
        return publish_by;
    }

    public void setPublish_by(String publish_by) {
        this.publish_by = publish_by;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is free text like every other field, and no set of allowed values is enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
