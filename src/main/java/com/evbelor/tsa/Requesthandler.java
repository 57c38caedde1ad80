package com.evbelor.tsa;

import com.evbelor.tsa.support.Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Requesthandler {

    public String sendGetRequest(String requestURL) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(requestURL).openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                sb.append(s).append("\n");
            }
            bufferedReader.close();
        } catch (Exception e) {
            Helper.getInstance().customeLog("Requesthandler", "" + e.getMessage());
        }
        return sb.toString();
    }
}
