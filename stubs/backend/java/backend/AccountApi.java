// Part of the stand-in of the app's PHP backend, which can't be had here (see README, stubs/backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static backend.Backend.copies;
import static backend.Backend.list;
import static backend.Backend.nextId;
import static backend.Backend.obj;
import static backend.Backend.pick;
import static backend.Backend.put;
import static backend.Backend.row;
import static backend.Backend.rows;
import static backend.Backend.table;

/**
 * backend.md "Account and registration": login, password reset, sign-up, OTP, business profile
 * and amenities, address with state / district / city lists, opening hours, image gallery.
 * Tables: users, salons, states, districts, cities, amenities, salon_amenities, hours, gallery.
 */
class AccountApi {

    /** Answers the request, or null when it is none of this area's. */
    static JSONObject handle(String req, Backend.Req r) throws Exception {
        switch (req) {
            case "salonloginusers":
                return login(r);
            case "changepassword":
                return changePassword(r);
            case "signupsalonsalon":
                return signup(r);
            case "getsignupsalonsalon":
                return getSignup(r);
            case "resendotp":
                return resendOtp(r);
            case "verifiedmobile":
                return verifiedMobile(r);
            case "getbusinessprofile":
                return getBusinessProfile(r);
            case "setbusinessprofile":
                return setBusinessProfile(r);
            case "updateaminites":
                return updateAmenity(r);
            case "statelist":
                return list(copies("states", null, null));
            case "districlist":
                return list(copies("districts", "state_id", r.get("state_id")));
            case "citylist":
                return list(copies("cities", "distric_id", r.get("distric_id")));
            case "getaddressscreen":
                return getAddress(r);
            case "setaddressscreen":
                return setAddress(r);
            case "getopningclosetime":
                return getHours(r);
            case "setopningclosetime":
                return setHours(r);
            case "getimagegallery":
                return getGallery(r);
            case "setimagegallery":
                return setGallery(r);
            case "deletetimagegallery":
                return deleteGallery(r);
            default:
                return null;
        }
    }

    /** The salon of a user (created empty when the user has none yet). */
    static JSONObject salonOfUser(String userId) {
        JSONObject salon = row("salons", "user_id", userId);
        if (salon == null && row("users", "user_id", userId) != null) {
            salon = obj("salon_id", nextId("salons", "salon_id"), "user_id", userId, "salon_name", "",
                    "salon_about", "", "salon_facility_grade", "A", "salon_type", "00", "salon_service_type", "00",
                    "salon_about_image", "images/salon_default.png", "salon_price_level", "1", "salon_address", "",
                    "state_id", "0", "distric_id", "0", "city_id", "0", "salon_lat", "0", "salon_long", "0");
            table("salons").put(salon);
        }
        return salon;
    }

    static JSONObject login(Backend.Req r) {
        JSONObject user = row("users", "user_mobile", r.get("user_mobile"));
        if (user == null || !user.optString("user_password").equals(r.get("user_password"))) {
            return obj("success", "0", "message", "Invalid mobile number or password");
        }
        JSONObject answer = pick(user, "status", "user_id", "user_name", "user_mobile", "user_email");
        put(answer, "success", "1");
        JSONObject salon = row("salons", "user_id", user.optString("user_id"));
        put(answer, "salon_id", salon == null ? "0" : salon.optString("salon_id"));
        put(answer, "salon_name", salon == null ? "" : salon.optString("salon_name"));
        return answer;
    }

    /** Sets a new password and texts it to the mobile. */
    static JSONObject changePassword(Backend.Req r) {
        JSONObject user = row("users", "user_mobile", r.get("user_mobile"));
        if (user == null) {
            return obj("success", "0", "message", "This mobile number is not registered");
        }
        String password = String.valueOf(100000 + new Random().nextInt(900000));
        put(user, "user_password", password);
        Backend.send(r.get("user_mobile"), "Your new password is " + password);
        return obj("success", "1", "message", "Your new password has been sent to your mobile number");
    }

    /**
     * Creates the salon user (pending approval, mobile not verified), or updates it when user_id
     * names one. Parameters: user_name, user_mobile, user_email, user_password (user_id).
     */
    static JSONObject signup(Backend.Req r) {
        String name = r.get("user_name");
        String mobile = r.get("user_mobile");
        String email = r.get("user_email");
        String password = r.get("user_password");
        JSONObject user = r.get("user_id").isEmpty() ? null : row("users", "user_id", r.get("user_id"));
        JSONObject sameMobile = row("users", "user_mobile", mobile);
        if (mobile.isEmpty() || (sameMobile != null && sameMobile != user)) {
            return obj("success", "0", "message", mobile.isEmpty() ? "Please enter the mobile number"
                    : "This mobile number is already registered");
        }
        if (user == null) {
            user = obj("user_id", nextId("users", "user_id"), "user_name", name, "user_mobile", mobile,
                    "user_email", email, "user_password", password, "status", "0", "mobile_verified", "0",
                    "user_type", "salon");
            table("users").put(user);
            salonOfUser(user.optString("user_id"));
            return obj("success", "1", "message", "Registered successfully", "user_id", user.optString("user_id"));
        }
        put(user, "user_name", name);
        if (!mobile.equals(user.optString("user_mobile"))) {
            put(user, "mobile_verified", "0");
        }
        put(user, "user_mobile", mobile);
        put(user, "user_email", email);
        if (!password.isEmpty()) {
            put(user, "user_password", password);
        }
        return obj("success", "1", "message", "Updated successfully", "user_id", user.optString("user_id"));
    }

    static JSONObject getSignup(Backend.Req r) {
        JSONObject user = row("users", "user_id", r.get("user_id"));
        List<JSONObject> data = new ArrayList<>();
        if (user != null) {
            data.add(pick(user, "user_id", "user_name", "user_mobile", "user_email"));
        }
        return list(data);
    }

    /** Texts the pin to the mobile. */
    static JSONObject resendOtp(Backend.Req r) {
        if (r.get("user_mobile").isEmpty() || r.get("pin").isEmpty()) {
            return obj("success", "0", "message", "mobile number and pin are needed");
        }
        Backend.send(r.get("user_mobile"), "Your OTP code is " + r.get("pin"));
        return obj("success", "1", "message", "OTP sent");
    }

    static JSONObject verifiedMobile(Backend.Req r) {
        JSONObject user = row("users", "user_mobile", r.get("user_mobile"));
        if (user == null) {
            return obj("success", "0", "message", "This mobile number is not registered");
        }
        put(user, "mobile_verified", "1");
        return obj("success", "1", "message", "Your mobile number is verified");
    }

    static JSONObject getBusinessProfile(Backend.Req r) {
        JSONObject salon = row("salons", "user_id", r.get("user_id"));
        JSONArray data = new JSONArray();
        JSONArray amenities = new JSONArray();
        if (salon != null) {
            data.put(pick(salon, "salon_name", "salon_about", "salon_facility_grade", "salon_id", "salon_type",
                    "salon_service_type", "salon_about_image", "salon_price_level"));
            for (JSONObject a : copies("amenities", null, null)) {
                JSONObject mine = null;
                for (JSONObject sa : rows("salon_amenities", "salon_id", salon.optString("salon_id"))) {
                    if (sa.optString("aminites_id").equals(a.optString("aminites_id"))) {
                        mine = sa;
                    }
                }
                amenities.put(obj("aminites_id", a.optString("aminites_id"),
                        "aminites_image", r.image(a.optString("aminites_image")),
                        "aminites_name", a.optString("aminites_name"),
                        "salon_aminites_id", mine == null ? "0" : mine.optString("salon_aminites_id"),
                        "status", mine == null ? "0" : mine.optString("status")));
            }
        }
        return obj("success", salon == null ? "0" : "1", "data", data, "resultani", amenities);
    }

    /** Stores the profile (multipart) and its image when one is sent. */
    static JSONObject setBusinessProfile(Backend.Req r) {
        JSONObject salon = salonOfUser(r.get("user_id"));
        if (salon == null) {
            return obj("success", "0", "message", "No such user", "salon_id", "0");
        }
        for (String f : new String[]{"salon_name", "salon_service_type", "salon_type", "salon_facility_grade", "salon_about"}) {
            if (r.has(f)) {
                put(salon, f, r.get(f));
            }
        }
        if (r.has("salon_price_level")) {
            put(salon, "salon_price_level", priceLevel(r.get("salon_price_level")));
        }
        String image = Backend.storeUpload(r, "image", "salon" + salon.optString("salon_id"));
        if (image != null) {
            put(salon, "salon_about_image", image);
        }
        return obj("success", "1", "message", "Business profile saved", "salon_id", salon.optString("salon_id"));
    }

    /** "1".."4" as sent, or the number of currency signs ("₹₹" is 2; a multipart text part may turn ₹ into ?). */
    static String priceLevel(String value) {
        String v = value.trim();
        if (v.matches("[1-4]")) {
            return v;
        }
        return String.valueOf(Math.max(1, Math.min(4, v.length())));
    }

    /** Toggles the amenity for the salon. */
    static JSONObject updateAmenity(Backend.Req r) {
        if (row("amenities", "aminites_id", r.get("aminites_id")) == null || row("salons", "salon_id", r.get("salon_id")) == null) {
            return obj("success", "0", "message", "No such amenity or salon");
        }
        for (JSONObject sa : rows("salon_amenities", "salon_id", r.get("salon_id"))) {
            if (sa.optString("aminites_id").equals(r.get("aminites_id"))) {
                put(sa, "status", sa.optString("status").equals("1") ? "0" : "1");
                return obj("success", "1", "status", sa.optString("status"));
            }
        }
        table("salon_amenities").put(obj("salon_aminites_id", nextId("salon_amenities", "salon_aminites_id"),
                "salon_id", r.get("salon_id"), "aminites_id", r.get("aminites_id"), "status", "1"));
        return obj("success", "1", "status", "1");
    }

    static JSONObject getAddress(Backend.Req r) {
        JSONObject salon = row("salons", "salon_id", r.get("salon_id"));
        List<JSONObject> data = new ArrayList<>();
        if (salon != null && !salon.optString("salon_address").isEmpty()) {
            JSONObject state = row("states", "state_id", salon.optString("state_id"));
            JSONObject district = row("districts", "distric_id", salon.optString("distric_id"));
            JSONObject city = row("cities", "city_id", salon.optString("city_id"));
            data.add(obj("salon_address", salon.optString("salon_address"),
                    "salon_state", state == null ? "" : state.optString("state_name"),
                    "salon_distric", district == null ? "" : district.optString("distric_name"),
                    "salon_city", city == null ? "" : city.optString("city_name"),
                    "salon_lat", salon.optString("salon_lat"), "salon_long", salon.optString("salon_long"),
                    "state_id", salon.optString("state_id"), "distric_id", salon.optString("distric_id"),
                    "city_id", salon.optString("city_id")));
        }
        return list(data);
    }

    /** Stores the address; salon_state / salon_distric / salon_city are ids. */
    static JSONObject setAddress(Backend.Req r) {
        JSONObject salon = row("salons", "salon_id", r.get("salon_id"));
        if (salon == null) {
            return obj("success", "0", "message", "No such salon");
        }
        put(salon, "salon_address", r.get("salon_address"));
        put(salon, "state_id", r.get("salon_state"));
        put(salon, "distric_id", r.get("salon_distric"));
        put(salon, "city_id", r.get("salon_city"));
        put(salon, "salon_lat", r.get("salon_lat"));
        put(salon, "salon_long", r.get("salon_long"));
        return obj("success", "1", "message", "Address saved");
    }

    /** The salon's week: day_id "1".."7", time "open-close" (24 h), status "1" open / "0" closed. */
    static JSONObject getHours(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject h : copies("hours", "salon_id", r.get("salon_id"))) {
            data.add(obj("day_id", h.optString("day_id"),
                    "time", h.optString("open_time") + "-" + h.optString("close_time"),
                    "status", h.optString("status"), "open_time", h.optString("open_time"),
                    "close_time", h.optString("close_time")));
        }
        return list(data);
    }

    /** Stores the week: dayN = "open-close", sN = "1" open / "0" closed. */
    static JSONObject setHours(Backend.Req r) {
        String salonId = r.get("salon_id");
        if (row("salons", "salon_id", salonId) == null) {
            return obj("success", "0", "message", "No such salon");
        }
        List<JSONObject> week = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            String[] time = r.get("day" + d).split("-");
            if (time.length != 2 || !time[0].trim().matches("\\d+") || !time[1].trim().matches("\\d+")) {
                return obj("success", "0", "message", "Invalid time for day " + d);
            }
            week.add(obj("salon_id", salonId, "day_id", String.valueOf(d),
                    "open_time", String.valueOf(Integer.parseInt(time[0].trim())),
                    "close_time", String.valueOf(Integer.parseInt(time[1].trim())),
                    "status", r.get("s" + d).equals("0") ? "0" : "1"));
        }
        Backend.delete("hours", "salon_id", salonId);
        for (JSONObject h : week) {
            table("hours").put(h);
        }
        return obj("success", "1", "message", "Opening hours saved");
    }

    static JSONObject getGallery(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject g : copies("gallery", "salon_id", r.get("salon_id"))) {
            put(g, "salon_img_path", r.image(g.optString("salon_img_path")));
            data.add(g);
        }
        return list(data);
    }

    /** Stores one uploaded image (multipart: image, salon_id, salon_img_is_primary, salon_img_path). */
    static JSONObject setGallery(Backend.Req r) {
        if (row("salons", "salon_id", r.get("salon_id")) == null) {
            return obj("success", "0", "message", "No such salon");
        }
        String path = Backend.storeUpload(r, "image", "gallery" + r.get("salon_id"));
        if (path == null) {
            return obj("success", "0", "message", "No image sent");
        }
        String id = nextId("gallery", "salon_img_id");
        table("gallery").put(obj("salon_img_id", id, "salon_id", r.get("salon_id"), "salon_img_path", path,
                "salon_img_is_primary", r.get("salon_img_is_primary").isEmpty() ? "0" : r.get("salon_img_is_primary")));
        return obj("success", "1", "message", "Image uploaded", "salon_img_id", id);
    }

    static JSONObject deleteGallery(Backend.Req r) {
        JSONObject g = row("gallery", "salon_img_id", r.get("salon_img_id"));
        if (g == null) {
            return obj("success", "0", "message", "No such image");
        }
        Backend.uploads.remove(g.optString("salon_img_path"));
        Backend.delete("gallery", "salon_img_id", r.get("salon_img_id"));
        return obj("success", "1", "message", "Image deleted");
    }
}
