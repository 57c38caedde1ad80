/*
 * Holds one service line of an appointment as ten text fields, all starting as empty strings, with
 * a getter and setter per field. toString lists every field by name. Amount, quantity and the
 * three is_ flags are stored as text, so their parsing and encoding are left to the code that
 * reads them.
 */
package com.evbelor.tsa.models;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so a service can travel inside ModelNewAppointment's
 * service list when that appointment is serialized.
 */
public class ModelNewAppointmentServices implements Serializable {

    private String appt_service_id = "";
    private String service_id = "";
    private String service_name = "";
    /**
     * Holds an appointment id as text; nothing here ties it to the ModelNewAppointment whose list
     * contains this service.
     */
    private String appt_id = "";
    /**
     * Amount and quantity are separate strings and nothing here multiplies them, so any line total
     * is computed by the caller after parsing both.
     */
    private String service_amount = "";
    private String service_quantity = "";
    private String package_id = "";
    private String is_package = "";
    private String is_done_payment = "";
    private String is_extra_service= "";

    /**
     * ModelNewAppointment.toString prints each service in its list through this method.
     */
    @Override
    public String toString() {
        return "ModelNewAppointmentServices{" +
                "appt_service_id='" + appt_service_id + '\'' +
                ", service_id='" + service_id + '\'' +
                ", service_name='" + service_name + '\'' +
                ", appt_id='" + appt_id + '\'' +
                ", service_amount='" + service_amount + '\'' +
                ", service_quantity='" + service_quantity + '\'' +
                ", package_id='" + package_id + '\'' +
                ", is_package='" + is_package + '\'' +
                ", is_done_payment='" + is_done_payment + '\'' +
                ", is_extra_service='" + is_extra_service + '\'' +
                '}';
    }

    public String getAppt_service_id() {
        return appt_service_id;
    }

    public void setAppt_service_id(String appt_service_id) {
        this.appt_service_id = appt_service_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }

    public String getService_quantity() {
        return service_quantity;
    }

    public void setService_quantity(String service_quantity) {
        this.service_quantity = service_quantity;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getIs_package() {
        return is_package;
    }

    public void setIs_package(String is_package) {
        this.is_package = is_package;
    }

    public String getIs_done_payment() {
        return is_done_payment;
    }

    public void setIs_done_payment(String is_done_payment) {
        this.is_done_payment = is_done_payment;
    }

    public String getIs_extra_service() {
        return is_extra_service;
    }

    public void setIs_extra_service(String is_extra_service) {
        this.is_extra_service = is_extra_service;
    }
}
