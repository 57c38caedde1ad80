/*
 * Holds one appointment as eighteen text fields plus its services as a list of
 * ModelNewAppointmentServices, with a getter and setter for each field. Nothing is parsed or
 * validated here, so amounts, codes and flags stay as the text they were set to. toString prints
 * every field and then the service list, which prints each service through its own toString. The
 * class, ArrayList and the list elements are all Serializable, so an appointment goes through Java
 * serialization as one object with its services.
 */
package com.evbelor.tsa.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID the class version is computed from its structure. Changing the fields
 * breaks reading back copies serialized before the change.
 */
public class ModelNewAppointment implements Serializable {

    /**
     * String fields start as "", so an unset field reads as an empty string, not null.
     */
    private String appt_id = "";
    private String salon_name = "";
    private String salon_address = "";
    private String appt = "";
    private String user_id = "";
    private String salon_id = "";
    private String salon_confomation = "";
    private String salon_handshake_code = "";
    private String review_complete = "";
    private String payment_type = "";
    private String payment_complete = "";
    private String payable_amount = "";
    private String offerdisocunt = "";
    private String offercode = "";
    private String isprimeoffer = "";
    private String apt_date_time = "";
    private String user_name = "";
    private String mesage = "";

    /**
     * Starts as an empty list, so an appointment with no services can be iterated without a null
     * check; after setModelGetServicesArrayList(null) that no longer holds. Nothing checks that
     * each service's appt_id matches this appointment's appt_id, so keeping them in step is up to
     * whoever fills the list.
     */
    private ArrayList<ModelNewAppointmentServices> modelGetServicesArrayList= new ArrayList<>();

    /**
     * Appending the list calls ArrayList.toString, which prints the services' own toString output
     * inside brackets, separated by ", ". An empty list prints as "[]".
     */
    @Override
    public String toString() {
        return "ModelNewAppointment{" +
                "appt_id='" + appt_id + '\'' +
                ", salon_name='" + salon_name + '\'' +
                ", salon_address='" + salon_address + '\'' +
                ", appt='" + appt + '\'' +
                ", user_id='" + user_id + '\'' +
                ", salon_id='" + salon_id + '\'' +
                ", salon_confomation='" + salon_confomation + '\'' +
                ", salon_handshake_code='" + salon_handshake_code + '\'' +
                ", review_complete='" + review_complete + '\'' +
                ", payment_type='" + payment_type + '\'' +
                ", payment_complete='" + payment_complete + '\'' +
                ", payable_amount='" + payable_amount + '\'' +
                ", offerdisocunt='" + offerdisocunt + '\'' +
                ", offercode='" + offercode + '\'' +
                ", isprimeoffer='" + isprimeoffer + '\'' +
                ", apt_date_time='" + apt_date_time + '\'' +
                ", user_name='" + user_name + '\'' +
                ", mesage='" + mesage + '\'' +
                ", modelGetServicesArrayList=" + modelGetServicesArrayList +
                '}';
    }

    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
    }

    public String getSalon_name() {
        return salon_name;
    }

    public void setSalon_name(String salon_name) {
        this.salon_name = salon_name;
    }

    public String getSalon_address() {
        return salon_address;
    }

    public void setSalon_address(String salon_address) {
        this.salon_address = salon_address;
    }

    public String getAppt() {
        return appt;
    }

    public void setAppt(String appt) {
        this.appt = appt;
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

    public String getSalon_confomation() {
        return salon_confomation;
    }

    public void setSalon_confomation(String salon_confomation) {
        this.salon_confomation = salon_confomation;
    }

    public String getSalon_handshake_code() {
        return salon_handshake_code;
    }

    public void setSalon_handshake_code(String salon_handshake_code) {
        this.salon_handshake_code = salon_handshake_code;
    }

    public String getReview_complete() {
        return review_complete;
    }

    public void setReview_complete(String review_complete) {
        this.review_complete = review_complete;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_complete() {
        return payment_complete;
    }

    public void setPayment_complete(String payment_complete) {
        this.payment_complete = payment_complete;
    }

    public String getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public String getOfferdisocunt() {
        return offerdisocunt;
    }

    public void setOfferdisocunt(String offerdisocunt) {
        this.offerdisocunt = offerdisocunt;
    }

    public String getOffercode() {
        return offercode;
    }

    public void setOffercode(String offercode) {
        this.offercode = offercode;
    }

    public String getIsprimeoffer() {
        return isprimeoffer;
    }

    public void setIsprimeoffer(String isprimeoffer) {
        this.isprimeoffer = isprimeoffer;
    }

    public String getApt_date_time() {
        return apt_date_time;
    }

    public void setApt_date_time(String apt_date_time) {
        this.apt_date_time = apt_date_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMesage() {
        return mesage;
    }

    public void setMesage(String mesage) {
        this.mesage = mesage;
    }

    /**
     * Returns the stored list itself, so adding or removing services through it changes this
     * appointment.
     */
    public ArrayList<ModelNewAppointmentServices> getModelGetServicesArrayList() {
        return modelGetServicesArrayList;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes the caller makes to that list show up
     * here too.
     */
    public void setModelGetServicesArrayList(ArrayList<ModelNewAppointmentServices> modelGetServicesArrayList) {
        this.modelGetServicesArrayList = modelGetServicesArrayList;
    }
}
