/*
 * Keeps a second, independent set of user and salon fields in its own private SharedPreferences
 * file. Each key has a static setter and getter, and every change is committed at once. Its keys,
 * islogin included, live apart from those in AppPreferance, so clearing one store leaves the other
 * intact.
 */
package com.evbelor.tsa.support;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferanceAppData {


    public static SharedPreferences getPreferanse(Context context) {
        SharedPreferences pre = context.getSharedPreferences("SALONADMIN1111111", Context.MODE_PRIVATE);
        return pre;
    }


    /**
     * Empties only this file; AppPreferance.resetAllData has to be called separately to clear that
     * store.
     */
    public static void resetAllData(Context context) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.clear();
        editor.commit();
    }



   /* user id */

    public static void setUserID(Context context, String username) {
        // Whatever the parameter is called, the value is stored under the userID key and read back
        // by getUserID.
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("userID", username);
        editor.commit();
    }

    public static String getUserID(Context context) {
        return getPreferanse(context).getString("userID", "");
    }

    public static void setUserName(Context context, String username) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getUserName(Context context) {
        return getPreferanse(context).getString("username", "");
    }

    public static void setUserMobile(Context context, String usermobile) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("usermobile", usermobile);
        editor.commit();
    }

    public static String getUserMobile(Context context) {
        return getPreferanse(context).getString("usermobile", "");
    }

    public static void setUserEmail(Context context, String useremail) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("useremail", useremail);
        editor.commit();
    }

    public static String getUserEmail(Context context) {
        return getPreferanse(context).getString("useremail", "");
    }


    public static void setUserPassword(Context context, String userpassword) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        // the password is not kept on the device (nothing reads it back); an earlier stored one goes
        editor.remove("userpassword");
        editor.commit();
    }

    /**
     * Returns "" when the key is absent, which is the state setUserPassword leaves behind.
     */
    public static String getUserPassword(Context context) {
        return getPreferanse(context).getString("userpassword", "");
    }


    /**
     * Takes a primitive boolean, so unlike AppPreferance.setLogin it cannot receive null.
     */
    public static void setIsLogn(Context context, boolean islogin) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("islogin", islogin);
        editor.commit();
    }

    public static boolean getIsLogn(Context context) {
        return getPreferanse(context).getBoolean("islogin", false);
    }

    public static void setSalon_id(Context context, String salon_id) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salon_id", salon_id);
        editor.commit();
    }

    public static String getSalon_id(Context context) {
        // The default here is "0", not "", so an unset salon id reads as "0", and a check written
        // for an empty string will not detect it.
        return getPreferanse(context).getString("salon_id", "0");
    }


     /**
      * Follows the same edit, put and commit pattern as the other setters, so the commit blocks
      * until the write completes.
      */
     public static void setSalon_name(Context context, String salon_name) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salon_name", salon_name);
        editor.commit();
    }

    public static String getSalon_name(Context context) {
        return getPreferanse(context).getString("salon_name", "");
    }


}
