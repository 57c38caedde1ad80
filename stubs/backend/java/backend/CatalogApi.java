// Part of the stand-in of the app's PHP backend, which can't be had here (see README, stubs/backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.copies;
import static backend.Backend.list;
import static backend.Backend.nextId;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.parse;
import static backend.Backend.put;
import static backend.Backend.row;
import static backend.Backend.rows;
import static backend.Backend.table;

/**
 * backend.md "Packages, services, offers": the salon's packages and the priced sub-services in
 * them, the category / service / sub-service pickers, offers.
 * Tables: packages, salon_services (package_id "0": the salon's own price list), offers; reads
 * categories and services (parent_id "0": a service; otherwise the service a sub-service belongs to).
 */
class CatalogApi {

    /** Answers the request, or null when it is none of this area's. */
    static JSONObject handle(String req, Backend.Req r) throws Exception {
        switch (req) {
            case "getmypackage":
                return packages(r);
            case "setpackage":
                return setPackage(r);
            case "deletepackage":
                return deletePackage(r);
            case "getpackageservicelist":
                return packageServices(r);
            case "setservice":
                return setService(r);
            case "deleteservice":
                return deleteService(r);
            case "getcategory":
                return categories(r);
            case "getservicelistbygender":
                return servicesByGender(r);
            case "getsubservicenew":
                return subServices(r);
            case "getofferbysalon":
                return list(copies("offers", "salon_id", r.get("salon_id")));
            case "setoffer":
                return setOffer(r);
            default:
                return null;
        }
    }

    /** One priced sub-service of a package: its price and the sub-service's name, picture, sex and category. */
    static JSONObject packageService(Backend.Req r, JSONObject ss) {
        JSONObject s = row("services", "service_id", ss.optString("service_id"));
        JSONObject c = s == null ? null : row("categories", "categories_id", s.optString("categories_id"));
        return obj("salon_service_id", ss.optString("salon_service_id"), "service_id", ss.optString("service_id"),
                "service_price", num(parse(ss.optString("service_price"))),
                "service_name", s == null ? "" : s.optString("service_name"),
                "service_img", r.image(s == null ? null : s.optString("service_img")),
                "sex", s == null ? "" : s.optString("sex"),
                "categories_id", c == null ? "" : c.optString("categories_id"),
                "categories_name", c == null ? "" : c.optString("categories_name"));
    }

    /** The salon's packages, each with its sub-services. */
    static JSONObject packages(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject p : rows("packages", "salon_id", r.get("salon_id"))) {
            JSONArray services = new JSONArray();
            for (JSONObject ss : rows("salon_services", "package_id", p.optString("package_id"))) {
                JSONObject o = packageService(r, ss);
                o.remove("categories_id");
                o.remove("categories_name");
                services.put(o);
            }
            data.add(obj("package_id", p.optString("package_id"), "package_name", p.optString("package_name"),
                    "package_price", num(parse(p.optString("package_price"))), "package_des", p.optString("package_des"),
                    "service", services));
        }
        return list(data);
    }

    /** Creates a package (package_id "") or changes one; answers success, message and package_id. */
    static JSONObject setPackage(Backend.Req r) {
        String name = r.get("package_name").trim();
        String price = r.get("package_price").trim();
        if (row("salons", "salon_id", r.get("salon_id")) == null || name.isEmpty() || !price.matches("\\d+(\\.\\d+)?")) {
            return obj("success", "0", "message", "Please give the package a name and a price", "package_id", r.get("package_id"));
        }
        JSONObject p = r.get("package_id").isEmpty() ? null : row("packages", "package_id", r.get("package_id"));
        if (!r.get("package_id").isEmpty() && (p == null || !p.optString("salon_id").equals(r.get("salon_id")))) {
            return obj("success", "0", "message", "No such package", "package_id", r.get("package_id"));
        }
        String message = "Package updated";
        if (p == null) {
            p = obj("package_id", nextId("packages", "package_id"), "salon_id", r.get("salon_id"));
            table("packages").put(p);
            message = "Package created";
        }
        put(p, "package_name", name);
        put(p, "package_price", num(parse(price)));
        put(p, "package_des", r.get("package_des"));
        return obj("success", "1", "message", message, "package_id", p.optString("package_id"));
    }

    /** Deletes a package and the sub-services in it. */
    static JSONObject deletePackage(Backend.Req r) {
        if (Backend.delete("packages", "package_id", r.get("package_id")) == 0) {
            return obj("success", "0", "data", "No such package");
        }
        Backend.delete("salon_services", "package_id", r.get("package_id"));
        return obj("success", "1", "data", "Package deleted");
    }

    static JSONObject packageServices(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        if (!r.get("package_id").isEmpty() && !r.get("package_id").equals("0")) {
            for (JSONObject ss : rows("salon_services", "package_id", r.get("package_id"))) {
                data.add(packageService(r, ss));
            }
        }
        return list(data);
    }

    /**
     * Adds a sub-service with its price to a package (package_id "" or "0": to the salon's own
     * price list), or sets its price when it is there already.
     */
    static JSONObject setService(Backend.Req r) {
        String packageId = r.get("package_id").isEmpty() || r.get("package_id").equals("null") ? "0" : r.get("package_id");
        String price = r.get("service_price").trim();
        JSONObject s = row("services", "service_id", r.get("service_id"));
        if (row("salons", "salon_id", r.get("salon_id")) == null || s == null || s.optString("parent_id").equals("0")
                || !price.matches("\\d+(\\.\\d+)?") || (!packageId.equals("0") && row("packages", "package_id", packageId) == null)) {
            return obj("success", "0", "message", "Please choose a sub-service and give it a price");
        }
        for (JSONObject ss : rows("salon_services", "salon_id", r.get("salon_id"))) {
            if (ss.optString("service_id").equals(r.get("service_id")) && ss.optString("package_id").equals(packageId)) {
                put(ss, "service_price", num(parse(price)));
                return obj("success", "1", "message", "Service price updated");
            }
        }
        table("salon_services").put(obj("salon_service_id", nextId("salon_services", "salon_service_id"),
                "salon_id", r.get("salon_id"), "service_id", r.get("service_id"), "service_price", num(parse(price)),
                "package_id", packageId));
        return obj("success", "1", "message", "Service added");
    }

    static JSONObject deleteService(Backend.Req r) {
        if (Backend.delete("salon_services", "salon_service_id", r.get("salon_service_id")) == 0) {
            return obj("success", "0", "data", "No such service");
        }
        return obj("success", "1", "data", "Service deleted");
    }

    static JSONObject categories(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject c : copies("categories", null, null)) {
            data.add(obj("categories_id", c.optString("categories_id"), "categories_name", c.optString("categories_name"),
                    "categories_female_image", r.image(c.optString("categories_female_image")),
                    "categories_male_image", r.image(c.optString("categories_male_image"))));
        }
        return list(data);
    }

    /** The services of a category for one sex (gender "Male" / "Female"). */
    static JSONObject servicesByGender(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject s : rows("services", "categories_id", r.get("category_id"))) {
            if (s.optString("parent_id").equals("0") && s.optString("sex").equalsIgnoreCase(r.get("gender"))) {
                data.add(AppointmentApi.service(r, s));
            }
        }
        return list(data);
    }

    /** The sub-services of a service. */
    static JSONObject subServices(Backend.Req r) {
        List<JSONObject> data = new ArrayList<>();
        if (!r.get("service_id").equals("0")) {
            for (JSONObject s : rows("services", "parent_id", r.get("service_id"))) {
                data.add(AppointmentApi.service(r, s));
            }
        }
        return list(data);
    }

    /** Creates an offer (offer_id "") or changes the salon's offer of that id. */
    static JSONObject setOffer(Backend.Req r) {
        if (row("salons", "salon_id", r.get("salon_id")) == null || r.get("offer_title").trim().isEmpty()
                || r.get("offer_coupan").trim().isEmpty()) {
            return obj("success", "0", "message", "Please give the offer a title and a coupon code");
        }
        JSONObject offer = r.get("offer_id").isEmpty() ? null : row("offers", "offer_id", r.get("offer_id"));
        if (!r.get("offer_id").isEmpty() && (offer == null || !offer.optString("salon_id").equals(r.get("salon_id")))) {
            return obj("success", "0", "message", "No such offer");
        }
        if (offer == null) {
            offer = obj("offer_id", nextId("offers", "offer_id"));
            table("offers").put(offer);
        }
        for (String f : new String[]{"user_id", "salon_id", "offer_title", "offer_description", "offer_coupan",
                "offer_expiry_date", "offer_value", "offer_format", "offer_type", "state_id", "district_id", "city_id",
                "brand_id", "service_id", "cutoff", "publish_by", "status"}) {
            put(offer, f, r.get(f));
        }
        return obj("success", "1", "message", "Offer saved", "offer_id", offer.optString("offer_id"));
    }
}
