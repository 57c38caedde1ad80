/*
 * Holds five text fields for one amenities record, each starting as an empty string. Each field
 * has a getter and setter, and toString lists all five by name.
 */
package com.evbelor.tsa.models;

import java.io.Serializable;

/**
 * Uses default Java serialization with no serialVersionUID. Adding, removing or renaming a field
 * therefore changes the computed class version, and copies serialized earlier no longer read back.
 */
public class ModelAminities implements Serializable {

    /**
     * With "" as the default, a getter returns an empty string, not null, for any field never set.
     * Setters store whatever they are given, null included.
     */
    private String aminites_id = "";
    private String aminites_image = "";
    private String aminites_name = "";
    private String salon_aminites_id = "";
    private String status = "";

    @Override
    public String toString() {
        return "ModelAminities{" +
                "aminites_id='" + aminites_id + '\'' +
                ", aminites_image='" + aminites_image + '\'' +
                ", aminites_name='" + aminites_name + '\'' +
                ", salon_aminites_id='" + salon_aminites_id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getAminites_id() {
        return aminites_id;
    }

    public void setAminites_id(String aminites_id) {
        this.aminites_id = aminites_id;
    }

    public String getAminites_image() {
        return aminites_image;
    }

    public void setAminites_image(String aminites_image) {
        this.aminites_image = aminites_image;
    }

    public String getAminites_name() {
        return aminites_name;
    }

    public void setAminites_name(String aminites_name) {
        this.aminites_name = aminites_name;
    }

    public String getSalon_aminites_id() {
        return salon_aminites_id;
    }

    public void setSalon_aminites_id(String salon_aminites_id) {
        this.salon_aminites_id = salon_aminites_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
