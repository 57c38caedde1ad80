package com.evbelor.tsa.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelPackages implements Serializable {

    private String package_id = "";
    private String package_name = "";
    private String package_price = "";
    private String package_des = "";
    private ArrayList<ModelGetServices> modelGetServicesArrayList = new ArrayList<>();

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getPackage_des() {
        return package_des;
    }

    public void setPackage_des(String package_des) {
        this.package_des = package_des;
    }

    public ArrayList<ModelGetServices> getModelGetServicesArrayList() {
        return modelGetServicesArrayList;
    }

    public void setModelGetServicesArrayList(ArrayList<ModelGetServices> modelGetServicesArrayList) {
        this.modelGetServicesArrayList = modelGetServicesArrayList;
    }
}
