package com.evbelor.tsa.models;

public class ModelPrimeMember {

    private String prime_id = "";
    private String salon_id = "";
    private String user_id = "";
    private String member_name = "";
    private String city_name = "";
    private String mobile_number = "";
    private String date = "";

    public void setPrime_id(String prime_id) {
        this.prime_id = prime_id;
    }

    public void setSalon_id(String salon_id) {
        this.salon_id = salon_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
