// Part of the stand-in of the app's PHP backend, which can't be had here (see README, stubs/backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * backend.md "Dashboard screens": notifications to prime members, report, settlement, reviews,
 * prime members. Tables: notifications (what was sent), reviews, prime_members; reads
 * appointments, appt_services, customers, salons.
 */
class DashboardApi {

    /** The share of a month's takings the platform keeps, in percent. */
    static final double COMMISSION_PERCENT = 10;

    /** Answers the request, or null when it is none of this area's. */
    static JSONObject handle(String req, Backend.Req r) throws Exception {
        switch (req) {
            case "setnotificationp":
                return notifyPrimeMembers(r);
            case "getsalonreport":
                return report(r);
            case "settlement_report":
                return settlement(r);
            case "getreviewlist":
                return reviews(r);
            case "getprimemember":
                return primeMembers(r);
            default:
                return null;
        }
    }

    /** Sends the message to each prime member of the salon (each one a text in the outbox). */
    static JSONObject notifyPrimeMembers(Backend.Req r) {
        JSONObject salon = row("salons", "salon_id", r.get("salon_id"));
        String message = r.get("message").trim();
        if (salon == null || message.isEmpty()) {
            return obj("success", "0", "message", salon == null ? "No such salon" : "Please enter a message");
        }
        List<JSONObject> members = rows("prime_members", "salon_id", salon.optString("salon_id"));
        if (members.isEmpty()) {
            return obj("success", "0", "message", "This salon has no prime members");
        }
        for (JSONObject m : members) {
            JSONObject customer = row("customers", "user_id", m.optString("user_id"));
            if (customer != null) {
                Backend.send(customer.optString("mobile_number"), salon.optString("salon_name") + ": " + message);
            }
        }
        table("notifications").put(obj("notification_id", nextId("notifications", "notification_id"),
                "salon_id", salon.optString("salon_id"), "message", message, "recipients", String.valueOf(members.size()),
                "created", Backend.now()));
        return obj("success", "1", "message", "Notification sent to " + members.size() + " prime members");
    }

    /** The salon's appointments whose date lies from start_date to end_date (both included). */
    static JSONObject report(Backend.Req r) {
        if (r.get("salon_id").isEmpty()) {
            return obj("success", "0", "message", "salon_id is required", "data", new JSONArray());
        }
        String start = dayOf(r.get("start_date"));
        String end = dayOf(r.get("end_date"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : rows("appointments", "salon_id", r.get("salon_id"))) {
            String day = a.optString("apt_date_time").split(" ")[0];
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(a);
            }
        }
        found.sort((x, y) -> x.optString("apt_date_time").compareTo(y.optString("apt_date_time")));
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject a : found) {
            JSONObject o = pick(a, "appt", "appt_id", "salon_confomation", "salon_handshake_code", "review_complete",
                    "payment_type", "payment_complete", "payable_amount");
            put(o, "extra_service_cost", num(AppointmentApi.extraCost(a.optString("appt_id"))));
            put(o, "offerdisocunt", a.optString("offerdisocunt"));
            put(o, "isprimeoffer", a.optString("isprimeoffer"));
            put(o, "offercode", a.optString("offercode"));
            put(o, "apt_date_time", a.optString("apt_date_time"));
            data.add(o);
        }
        return list(data);
    }

    /** A date as the app sends it (custom ranges come unpadded: 2024-3-5) as yyyy-MM-dd; unreadable ones as they came. */
    static String dayOf(String s) {
        try {
            return Backend.day(new SimpleDateFormat("yyyy-M-d").parse(s.trim()));
        } catch (Exception e) {
            return s;
        }
    }

    /** Sums the month's completed appointments of the salon (payable amount plus extra services). */
    static JSONObject settlement(Backend.Req r) {
        String month = r.get("month").trim();
        String year = r.get("year").trim();
        if (!month.matches("\\d{1,2}") || !year.matches("\\d{4}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
            return obj("success", "0", "message", "Invalid month or year", "data", new JSONArray());
        }
        String prefix = year + "-" + (month.length() == 1 ? "0" + month : month) + "-";
        int total = 0, online = 0, offline = 0;
        double onlineAmount = 0, offlineAmount = 0;
        for (JSONObject a : rows("appointments", "salon_id", r.get("salon_id"))) {
            if (!a.optString("salon_confomation").equals(AppointmentApi.COMPLETE) || !a.optString("apt_date_time").startsWith(prefix)) {
                continue;
            }
            double amount = parse(a.optString("payable_amount")) + AppointmentApi.extraCost(a.optString("appt_id"));
            total++;
            if (a.optString("payment_type").equals("1")) {
                online++;
                onlineAmount += amount;
            } else {
                offline++;
                offlineAmount += amount;
            }
        }
        List<JSONObject> data = new ArrayList<>();
        if (total > 0) {
            double amount = onlineAmount + offlineAmount;
            boolean past = prefix.compareTo(Backend.day(new Date()).substring(0, 8)) < 0;
            data.add(obj("salon_id", r.get("salon_id"), "month", String.valueOf(Integer.parseInt(month)), "year", year,
                    "total_order", String.valueOf(total), "online_order", String.valueOf(online),
                    "offline_order", String.valueOf(offline), "total_amount", num(amount),
                    "online_amount", num(onlineAmount), "offline_amunt", num(offlineAmount),
                    "commission", num(amount * COMMISSION_PERCENT / 100), "status", past ? "1" : "0",
                    "created", Backend.now()));
        }
        return list(data);
    }

    /** The salon's reviews: customer's name, text and rating. */
    static JSONObject reviews(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject v : rows("reviews", "salon_id", r.get("salon_id"))) {
            JSONObject customer = row("customers", "user_id", v.optString("user_id"));
            data.add(obj("user_name", customer == null ? "" : customer.optString("user_name"),
                    "message", v.optString("message"), "review", num(parse(v.optString("review")))));
        }
        return list(data);
    }

    static JSONObject primeMembers(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject m : rows("prime_members", "salon_id", r.get("salon_id"))) {
            JSONObject customer = row("customers", "user_id", m.optString("user_id"));
            data.add(obj("prime_id", m.optString("prime_id"), "salon_id", m.optString("salon_id"),
                    "user_id", m.optString("user_id"),
                    "member_name", customer == null ? "" : customer.optString("user_name"),
                    "city_name", customer == null ? "" : customer.optString("city_name"),
                    "mobile_number", customer == null ? "" : customer.optString("mobile_number"),
                    "date", m.optString("date")));
        }
        return list(data);
    }
}
