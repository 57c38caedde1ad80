package backend;

import org.json.JSONObject;

/** backend.md "Dashboard screens": the requests of that area, answered from Backend.state. */
class DashboardApi {

    /** Answers the request, or null when it is none of this area's. */
    static JSONObject handle(String req, Backend.Req r) throws Exception {
        switch (req) {
            default:
                return null;
        }
    }
}
