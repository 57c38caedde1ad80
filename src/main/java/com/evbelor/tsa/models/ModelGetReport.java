/*
 * Holds one appointment report as thirteen text fields and turns seven of them into display
 * strings by index through getData. Amounts are parsed from text and formatted by roundFooter with
 * two decimals and a rupee sign. Payment type and salon confirmation codes map to fixed labels,
 * and the other fields come back as stored. Parsing happens on every getData call, so bad text
 * fails only when its index is read.
 */
package com.evbelor.tsa.models;

import android.icu.text.DecimalFormat;

public class ModelGetReport {


    private String appt = "";
    private String appt_id = "";
    private String salon_confomation = "";
    private String salon_handshake_code = "";
    private String review_complete = "";
    private String payment_type = "";
    private String payment_complete = "";
    private String payable_amount = "";
    private String extra_service_cost = "";
    private String offerdisocunt = "";
    private String isprimeoffer = "";
    private String offercode = "";
    private String apt_date_time = "";

    public ModelGetReport() {
    }



    /**
     * Parameter order matches the field order above. Every argument is a String, so a swapped pair
     * compiles and goes unnoticed.
     */
    public ModelGetReport(String appt, String appt_id, String salon_confomation, String salon_handshake_code,
                          String review_complete, String payment_type, String payment_complete,
                          String payable_amount, String extra_service_cost, String offerdisocunt,
                          String isprimeoffer, String offercode, String apt_date_time) {
        this.appt = appt;
        this.appt_id = appt_id;
        this.salon_confomation = salon_confomation;
        this.salon_handshake_code = salon_handshake_code;
        this.review_complete = review_complete;
        this.payment_type = payment_type;
        this.payment_complete = payment_complete;
        this.payable_amount = payable_amount;
        this.extra_service_cost = extra_service_cost;
        this.offerdisocunt = offerdisocunt;
        this.isprimeoffer = isprimeoffer;
        this.offercode = offercode;
        this.apt_date_time = apt_date_time;
    }

    /**
     * An index from 0 to 6 picks one display value, and any other index returns "".
     * Double.parseDouble and Integer.parseInt throw NumberFormatException on non-numeric text,
     * including the default "". The fields read by indexes 2, 3, 4 and 6 must therefore hold
     * numbers first.
     */
    public String getData(int position) {
        switch (position) {
            case 0:
                return getAppt();
            case 1:
                // Only the exact text "1" gives the online label; any other value, "" included,
                // gives the cash label.
                return getPayment_type().equals("1") ? "Online Payment" : "Cash on Delivery";
            case 2:
                return "₹" + roundFooter((Double.parseDouble(getPayable_amount())), 2);
            case 3:
                return "₹" + roundFooter((Double.parseDouble(getExtra_service_cost())), 2);
            case 4:
                // Adds the two amounts before rounding: payable "100" and extra "25.5" give 125.5,
                // shown as "₹125.50".
                return "₹" + roundFooter((Double.parseDouble(getPayable_amount())) +
                        (Double.parseDouble(getExtra_service_cost())), 2);
            case 5:
                return getApt_date_time();
            case 6:
                // The label is "" for a code outside 0 to 4.
                return status(Integer.parseInt(getSalon_confomation()));

        }
        return "";
    }

    /**
     * Maps confirmation codes 0 to 4 to fixed labels; any other code returns the empty string.
     */
    String status(int status) {
        String str = "";
        switch (status) {
            case 0:
                str = "Pending By Salon";
                break;
            case 1:
                str = "Conform By Salon";
                break;
            case 2:
                str = "Cancel By Salon";
                break;
            case 3:
                str = "Cancel By User";
                break;
            case 4:
                str = "Complete";
                break;
        }
        return str;
    }

    public String getAppt() {
        return appt;
    }

    public void setAppt(String appt) {
        this.appt = appt;
    }

    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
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

    public String getExtra_service_cost() {
        return extra_service_cost;
    }

    public void setExtra_service_cost(String extra_service_cost) {
        this.extra_service_cost = extra_service_cost;
    }

    public String getOfferdisocunt() {
        return offerdisocunt;
    }

    public void setOfferdisocunt(String offerdisocunt) {
        this.offerdisocunt = offerdisocunt;
    }

    public String getIsprimeoffer() {
        return isprimeoffer;
    }

    public void setIsprimeoffer(String isprimeoffer) {
        this.isprimeoffer = isprimeoffer;
    }

    public String getOffercode() {
        return offercode;
    }

    public void setOffercode(String offercode) {
        this.offercode = offercode;
    }

    public String getApt_date_time() {
        return apt_date_time;
    }

    public void setApt_date_time(String apt_date_time) {
        this.apt_date_time = apt_date_time;
    }

    /**
     * With decimalPlace 0, the cast to int drops the fraction toward zero and skips grouping, so
     * 2.9 gives "2" and -2.9 gives "-2". Otherwise the value is formatted with exactly
     * decimalPlace digits after the point.
     */
    public static String roundFooter(double d, int decimalPlace) {
        String str = "";

        if (decimalPlace == 0)
            str = "" + (int) d;
        else {

            StringBuilder sb = new StringBuilder(decimalPlace + 2);
            // In this ICU pattern the last group sets a primary size of three digits and the group
            // before it a secondary size of two. So 1234567.891 with two places becomes
            // "12,34,567.89".
            sb.append("#####,##,##0.");

            // One "0" per place forces that many decimals, padded with zeros: 5 with two places
            // gives "5.00".
            for (int i = 0; i < decimalPlace; i++) {

                sb.append("0");
                str = str + "0";
            }

            DecimalFormat df = new DecimalFormat(sb.toString());

            str = df.format(d);
        }
        return str;
    }
}
