// Part of the stand-in of the app's PHP backend, which can't be had here (see README, stubs/backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static backend.Backend.copies;
import static backend.Backend.list;
import static backend.Backend.nextId;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.parse;
import static backend.Backend.pick;
import static backend.Backend.put;
import static backend.Backend.row;
import static backend.Backend.rows;
import static backend.Backend.table;

/**
 * backend.md "Appointments": new / fixed / completed lists, accept, cancel, reschedule, finish
 * with the handshake code, extra services (category and sub-service pickers), booking slots.
 * Tables: appointments (salon_confomation 0 pending, 1 confirmed, 2 cancelled by salon,
 * 3 cancelled by user, 4 complete), appt_services, customers, booking (a salon's quarter-hour
 * slots of one hour of one day); reads salons, hours, categories, services, salon_services, packages.
 */
class AppointmentApi {

    static final String PENDING = "0", CONFIRMED = "1", CANCELLED_BY_SALON = "2", COMPLETE = "4";

    /** Answers the request, or null when it is none of this area's. */
    static JSONObject handle(String req, Backend.Req r) throws Exception {
        switch (req) {
            case "getnewappointment":
                return appointments(r, r.get("salon_id"), PENDING, null);
            case "getsaloncompletedapp":
                return appointments(r, r.get("salon_id"), COMPLETE, null);
            case "getfixedappointment":
                return appointments(r, r.get("salon_id"), CONFIRMED, r.get("date"));
            case "getappoimentfulldetail":
                return fullDetail(r);
            case "apptaccept":
                return accept(r);
            case "apptcanclebysalon":
                return cancel(r);
            case "apptreshedule":
                return reschedule(r);
            case "apptfinish":
                return finish(r);
            case "filterdata":
                return filterData(r);
            case "getSubService":
                return subServices(r);
            case "addextraservice":
                return addExtra(r);
            case "deleteextraservice":
                return deleteExtra(r);
            case "getopningandclosetime":
                return openingHours(r);
            case "getbookingstatus":
                return bookingStatus(r);
            case "setbookingstatus":
                return setBookingStatus(r);
            default:
                return null;
        }
    }

    /** One appointment in the shape the lists and the detail screen read. */
    static JSONObject shape(JSONObject a) {
        JSONObject o = pick(a, "appt_id", "appt", "user_id", "salon_id", "salon_confomation", "salon_handshake_code",
                "review_complete", "payment_type", "payment_complete", "payable_amount", "offerdisocunt", "offercode",
                "isprimeoffer", "apt_date_time", "mesage");
        JSONObject salon = row("salons", "salon_id", a.optString("salon_id"));
        put(o, "salon_name", salon == null ? "" : salon.optString("salon_name"));
        put(o, "salon_address", salon == null ? "" : salon.optString("salon_address"));
        JSONObject customer = row("customers", "user_id", a.optString("user_id"));
        put(o, "user_name", customer == null ? "" : customer.optString("user_name"));
        JSONArray services = new JSONArray();
        for (JSONObject s : copies("appt_services", "appt_id", a.optString("appt_id"))) {
            services.put(pick(s, "appt_service_id", "service_id", "service_name", "appt_id", "service_amount",
                    "service_quantity", "package_id", "is_package", "is_done_payment", "is_extra_service"));
        }
        put(o, "service", services);
        return o;
    }

    /** What the extra services of an appointment cost (amount times quantity). */
    static double extraCost(String apptId) {
        double sum = 0;
        for (JSONObject s : rows("appt_services", "appt_id", apptId)) {
            if (s.optString("is_extra_service").equals("1")) {
                sum += parse(s.optString("service_amount")) * parse(s.optString("service_quantity"));
            }
        }
        return sum;
    }

    /** The salon's appointments in one state (on one day when date is given), by time; completed ones newest first. */
    static JSONObject appointments(Backend.Req r, String salonId, String state, String date) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : rows("appointments", "salon_id", salonId)) {
            if (a.optString("salon_confomation").equals(state)
                    && (date == null || a.optString("apt_date_time").startsWith(date + " "))) {
                found.add(a);
            }
        }
        found.sort((x, y) -> x.optString("apt_date_time").compareTo(y.optString("apt_date_time")));
        if (state.equals(COMPLETE)) {
            Collections.reverse(found);
        }
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject a : found) {
            data.add(shape(a));
        }
        return list(data);
    }

    static JSONObject fullDetail(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        List<JSONObject> data = new ArrayList<>();
        if (a != null) {
            data.add(shape(a));
        }
        return list(data);
    }

    /** Pending → confirmed, with the salon's message; a handshake code when it has none. */
    static JSONObject accept(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        if (a == null || !a.optString("salon_confomation").equals(PENDING)) {
            return obj("success", "0", "message", a == null ? "No such appointment" : "This appointment is not pending");
        }
        put(a, "salon_confomation", CONFIRMED);
        put(a, "mesage", r.get("mesage"));
        if (a.optString("salon_handshake_code").isEmpty()) {
            put(a, "salon_handshake_code", String.valueOf(1000 + new Random().nextInt(9000)));
        }
        return obj("success", "1", "message", "Appointment confirmed");
    }

    /** Pending or confirmed → cancelled by the salon. */
    static JSONObject cancel(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        if (a == null || !(a.optString("salon_confomation").equals(PENDING) || a.optString("salon_confomation").equals(CONFIRMED))) {
            return obj("success", "0", "message", a == null ? "No such appointment" : "This appointment can't be cancelled");
        }
        put(a, "salon_confomation", CANCELLED_BY_SALON);
        return obj("success", "1", "message", "Appointment cancelled");
    }

    /** Moves a pending or confirmed appointment to apt_date_time (yyyy-MM-dd HH:mm[:ss]). */
    static JSONObject reschedule(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        String time = dateTime(r.get("apt_date_time"));
        if (a == null || time == null
                || !(a.optString("salon_confomation").equals(PENDING) || a.optString("salon_confomation").equals(CONFIRMED))) {
            return obj("success", "0", "message", a == null ? "No such appointment" : time == null ? "Invalid date or time" : "This appointment can't be moved");
        }
        put(a, "apt_date_time", time);
        if (r.has("mesage")) {
            put(a, "mesage", r.get("mesage"));
        }
        return obj("success", "1", "message", "Appointment rescheduled");
    }

    /** "yyyy-MM-dd HH:mm:ss" of a date and time the app sends, or null when it can't be read. */
    static String dateTime(String value) {
        String v = value.trim();
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            ParsePosition at = new ParsePosition(0);
            Date d = f.parse(v, at);
            if (d != null && at.getIndex() == v.length()) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            }
        }
        return null;
    }

    /** Confirmed → complete (and paid), only with the appointment's handshake code. */
    static JSONObject finish(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        if (a == null || !a.optString("salon_confomation").equals(CONFIRMED)) {
            return obj("success", "0", "message", a == null ? "No such appointment" : "This appointment is not confirmed");
        }
        if (r.get("code").isEmpty() || !r.get("code").equals(a.optString("salon_handshake_code"))) {
            return obj("success", "0", "message", "Wrong handshake code");
        }
        put(a, "salon_confomation", COMPLETE);
        put(a, "payment_complete", "1");
        for (JSONObject s : rows("appt_services", "appt_id", a.optString("appt_id"))) {
            put(s, "is_done_payment", "1");
        }
        return obj("success", "1", "message", "Appointment complete");
    }

    /** The categories, each with its services of both sexes (image fields as full URLs). */
    static JSONObject filterData(Backend.Req r) {
        JSONArray categories = new JSONArray();
        for (JSONObject c : copies("categories", null, null)) {
            JSONObject o = pick(c, "categories_id", "categories_name", "categories_male_image", "categories_female_image",
                    "categories_short_des_for_male", "categories_short_des_for_female");
            put(o, "categories_male_image", r.image(c.optString("categories_male_image")));
            put(o, "categories_female_image", r.image(c.optString("categories_female_image")));
            JSONArray subs = new JSONArray();
            for (JSONObject s : rows("services", "categories_id", c.optString("categories_id"))) {
                if (s.optString("parent_id").equals("0")) {
                    subs.put(service(r, s));
                }
            }
            put(o, "subcategories", subs);
            categories.put(o);
        }
        return obj("success", "1", "category", categories);
    }

    /** A service or sub-service as the pickers read it. */
    static JSONObject service(Backend.Req r, JSONObject s) {
        JSONObject o = pick(s, "service_id", "categories_id", "service_name", "service_img", "sex");
        put(o, "service_img", r.image(s.optString("service_img")));
        return o;
    }

    /**
     * The salon's priced sub-services of a service (is_package "0") and the salon's packages
     * holding any of them (is_package "1": service_id and package_id the package's id).
     */
    static JSONObject subServices(Backend.Req r) {
        List<String> subIds = new ArrayList<>();
        for (JSONObject s : rows("services", "parent_id", r.get("service_id"))) {
            subIds.add(s.optString("service_id"));
        }
        List<JSONObject> data = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<String> packageSex = new ArrayList<>();
        for (JSONObject ss : rows("salon_services", "salon_id", r.get("salon_id"))) {
            if (!subIds.contains(ss.optString("service_id"))) {
                continue;
            }
            String packageId = ss.optString("package_id", "0");
            if (packageId.isEmpty() || packageId.equals("0")) {
                JSONObject s = row("services", "service_id", ss.optString("service_id"));
                data.add(obj("service_id", s.optString("service_id"), "service_name", s.optString("service_name"),
                        "service_img", r.image(s.optString("service_img")), "sex", s.optString("sex"),
                        "service_price", num(parse(ss.optString("service_price"))), "package_id", "0",
                        "is_package", "0", "freefreebies", "0"));
            } else if (!packages.contains(packageId)) {
                packages.add(packageId);
                packageSex.add(row("services", "service_id", ss.optString("service_id")).optString("sex"));
            }
        }
        for (int i = 0; i < packages.size(); i++) {
            String packageId = packages.get(i);
            JSONObject p = row("packages", "package_id", packageId);
            if (p == null) {
                continue;
            }
            data.add(obj("service_id", packageId, "service_name", p.optString("package_name"),
                    "service_img", r.image("images/package_" + packageId + ".png"), "sex", packageSex.get(i),
                    "service_price", num(parse(p.optString("package_price"))), "package_id", packageId,
                    "is_package", "1", "freefreebies", "0"));
        }
        return list(data);
    }

    /** Adds an extra service to an appointment, or one more of it; answers the count now. */
    static JSONObject addExtra(Backend.Req r) {
        JSONObject a = row("appointments", "appt_id", r.get("appt_id"));
        if (a == null || r.get("service_id").isEmpty()) {
            return obj("success", "0", "message", "No such appointment or service");
        }
        String isPackage = r.get("is_package").equals("1") ? "1" : "0";
        for (JSONObject s : rows("appt_services", "appt_id", a.optString("appt_id"))) {
            if (s.optString("is_extra_service").equals("1") && s.optString("service_id").equals(r.get("service_id"))
                    && s.optString("is_package").equals(isPackage)) {
                String quantity = num(parse(s.optString("service_quantity")) + 1);
                put(s, "service_quantity", quantity);
                return obj("success", "1", "message", "Service added", "service_quantity", quantity);
            }
        }
        String packageId = r.get("package_id");
        if (packageId.isEmpty() || packageId.equals("null")) {
            packageId = isPackage.equals("1") ? r.get("service_id") : "0";
        }
        String quantity = r.get("service_quantity").replace("'", "").trim();
        quantity = quantity.matches("\\d+") && !quantity.equals("0") ? quantity : "1";
        table("appt_services").put(obj("appt_service_id", nextId("appt_services", "appt_service_id"),
                "appt_id", a.optString("appt_id"), "service_id", r.get("service_id"), "service_name", r.get("service_name"),
                "service_amount", num(parse(r.get("service_amount"))), "service_quantity", quantity,
                "package_id", packageId, "is_package", isPackage, "is_done_payment", "0", "is_extra_service", "1"));
        return obj("success", "1", "message", "Service added", "service_quantity", quantity);
    }

    /** Removes an extra service from an appointment. */
    static JSONObject deleteExtra(Backend.Req r) {
        for (JSONObject s : rows("appt_services", "appt_id", r.get("appt_id"))) {
            if (s.optString("is_extra_service").equals("1") && s.optString("service_id").equals(r.get("service_id"))) {
                Backend.delete("appt_services", "appt_service_id", s.optString("appt_service_id"));
                return obj("success", "1", "message", "Service removed");
            }
        }
        return obj("success", "0", "message", "No such extra service");
    }

    /** The salon's week as the booking screen reads it. */
    static JSONObject openingHours(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject h : copies("hours", "salon_id", r.get("salon_id"))) {
            data.add(pick(h, "day_id", "status", "open_time", "close_time"));
        }
        return list(data);
    }

    /** The quarter-hour slots of the asked hours of a day: hours_value "1" open, "0" blocked per :00 :15 :30 :45. */
    static JSONObject bookingStatus(Backend.Req r) {
        JSONArray datas = new JSONArray();
        for (String hour : r.get("hours").split(",")) {
            hour = hour.trim();
            if (!hour.matches("\\d+")) {
                continue;
            }
            hour = String.valueOf(Integer.parseInt(hour));
            JSONObject slot = slot(r.get("salon_id"), r.get("date"), hour);
            datas.put(obj("salon_id", r.get("salon_id"), "date", r.get("date"), "open_time", hour,
                    "hours_value", slot == null ? "1111" : slot.optString("hours_value")));
        }
        return obj("success", datas.length() == 0 ? "0" : "1", "datas", datas);
    }

    static JSONObject slot(String salonId, String date, String hour) {
        for (JSONObject b : rows("booking", "salon_id", salonId)) {
            if (b.optString("date").equals(date) && b.optString("hour").equals(hour)) {
                return b;
            }
        }
        return null;
    }

    /** Stores one hour's four slots. */
    static JSONObject setBookingStatus(Backend.Req r) {
        String hour = r.get("hours").trim();
        String value = r.get("hoursvalue").trim();
        if (!hour.matches("\\d+") || !value.matches("[01]{4}") || !r.get("date").matches("\\d{4}-\\d{2}-\\d{2}")
                || row("salons", "salon_id", r.get("salon_id")) == null) {
            return obj("success", "0", "message", "Invalid slot");
        }
        hour = String.valueOf(Integer.parseInt(hour));
        JSONObject slot = slot(r.get("salon_id"), r.get("date"), hour);
        if (slot == null) {
            table("booking").put(obj("salon_id", r.get("salon_id"), "date", r.get("date"), "hour", hour, "hours_value", value));
        } else {
            put(slot, "hours_value", value);
        }
        return obj("success", "1", "message", "Slot saved");
    }
}
