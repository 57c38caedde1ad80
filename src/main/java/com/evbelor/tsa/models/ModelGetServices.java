package com.evbelor.tsa.models;

import java.io.Serializable;

public class ModelGetServices implements Serializable {

    private String salon_service_id = "";
    private String service_id = "";
    private String service_price = "";
    private String service_name = "";
    private String service_img = "";
    private String sex = "";
    private String categories_id = "";
    private String categories_name = "";

    public String getSalon_service_id() {
        return salon_service_id;
    }

    public void setSalon_service_id(String salon_service_id) {
        this.salon_service_id = salon_service_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_img() {
        return service_img;
    }

    public void setService_img(String service_img) {
        this.service_img = service_img;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCategories_id() {
        return categories_id;
    }

    public void setCategories_id(String categories_id) {
        this.categories_id = categories_id;
    }

    public String getCategories_name() {
        return categories_name;
    }

    public void setCategories_name(String categories_name) {
        this.categories_name = categories_name;
    }
}
