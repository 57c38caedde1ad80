/*
 * Stores and reads login, profile and salon details as key-value pairs in SharedPreferences,
 * through static methods that each take a Context. Almost everything lives in one private file,
 * reached through both getPreferanse and getPreferansenew. The first-launch flag sits in a second
 * file, reached through getPreferansenewIntro. Every save opens an editor, writes one key (or, for
 * the password, removes it) and commits synchronously, while every get returns a fixed default
 * when the key is absent. resetAllData empties only the main file, so the first-launch flag and
 * the in-memory isBackExist both survive it.
 */
package com.evbelor.tsa.support;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferance {
    /**
     * Key for the first-launch flag, used only with the intro file.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    /**
     * Held only in memory: it is never written to a preferences file, starts false in each new
     * process, and is shared by every caller of this class. As a boxed Boolean it can also be set
     * to null, which throws when it is unboxed in a condition.
     */
    public static Boolean isBackExist = false;


    /**
     * MODE_PRIVATE keeps the file readable only by this app. Android caches the instance per file
     * name, so repeated calls are cheap and all see the same data.
     */
    public static SharedPreferences getPreferanse(Context context) {
        SharedPreferences pre = context.getSharedPreferences("TSASALOONAAA", Context.MODE_PRIVATE);
        return pre;
    }

    /**
     * Uses the same file name as getPreferanse, so keys written through either method share one
     * store and are cleared together by resetAllData.
     */
    public static SharedPreferences getPreferansenew(Context context) {
        SharedPreferences pre = context.getSharedPreferences("TSASALOONAAA", Context.MODE_PRIVATE);
        return pre;
    }

    /**
     * A separate file that resetAllData does not touch, so the first-launch flag outlives a data
     * reset.
     */
    public static SharedPreferences getPreferansenewIntro(Context context) {
        SharedPreferences pre = context.getSharedPreferences("introscreennew", Context.MODE_PRIVATE);
        return pre;
    }

    /**
     * At commit the editor applies clear() first and then the remove. This leaves the main file
     * with no keys, Register_LoginMinimizeHistory included, while the intro file is untouched.
     */
    public static void resetAllData(Context context) {

        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.clear();
        editor.remove("Register_LoginMinimizeHistory");
        // commit writes to disk on the calling thread and returns whether the write succeeded;
        // that boolean result is discarded here.
        editor.commit();
    }

    public static void saveDrawerChecedItem(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("drawerSelected", itemName);
        editor.commit();
    }

    public static String getDrawerCheckedItem(Context context) {
        // Falls back to "yourlocation" when no drawer item has been saved, including right after
        // resetAllData.
        String Name = getPreferanse(context).getString("drawerSelected", "yourlocation");
        return Name;
    }


    public static void saveMobileNumber(Context context, String itemName) {
        // Under the SharedPreferences contract, putString with null acts like remove. Passing null
        // therefore makes getMobileNumber return "" again, and the other string setters here
        // behave the same way.
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("mobilenumber", itemName);
        editor.commit();
    }

    public static String getMobileNumber(Context context) {
        String Name = getPreferanse(context).getString("mobilenumber", "");
        return Name;
    }

    public static void saveFirstName(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("firstname", itemName);
        editor.commit();
    }

    public static String getFirstName(Context context) {
        String Name = getPreferanse(context).getString("firstname", "");
        return Name;
    }


    public static void saveEmailID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("email", itemName);
        editor.commit();
    }

    public static String getEmailID(Context context) {
        String Name = getPreferanse(context).getString("email", "");
        return Name;
    }


    public static void savePhone(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("phone", itemName);
        editor.commit();
    }

    public static String getPhone(Context context) {
        String Name = getPreferanse(context).getString("phone", "");
        return Name;
    }


    public static void savePassword(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        // the password is not kept on the device (nothing reads it back); an earlier stored one goes
        editor.remove("password");
        editor.commit();
    }

    /**
     * Returns "" whenever the key is absent, which is the state savePassword leaves behind.
     */
    public static String getPassword(Context context) {
        String Name = getPreferanse(context).getString("password", "");
        return Name;
    }


    public static void saveUserID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("userid", itemName);
        editor.commit();
    }

    public static String getUserID(Context context) {
        String Name = getPreferanse(context).getString("userid", "");
        return Name;
    }


    public static void saveUserType(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("usertype", itemName);
        editor.commit();
    }

    public static String getUserType(Context context) {
        String Name = getPreferanse(context).getString("usertype", "");
        return Name;
    }

    /**
     * fooderid and runnerid go into the main file as well, so resetAllData wipes them along with
     * everything else.
     */
    public static void saveFooderID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferansenew(context).edit();
        editor.putString("fooderid", itemName);
        editor.commit();
    }

    public static String getFooderID(Context context) {
        String Name = getPreferansenew(context).getString("fooderid", "");
        return Name;
    }

    public static void saveRunnerID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferansenew(context).edit();
        editor.putString("runnerid", itemName);
        editor.commit();
    }

    public static String getRunnerID(Context context) {
        String Name = getPreferansenew(context).getString("runnerid", "");
        return Name;
    }

    /**
     * resetAllData removes this key too, so it reads back as "" after a reset.
     */
    public static void saveRegister_LoginMinimizeHistory(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("Register_LoginMinimizeHistory", itemName);
        editor.commit();
    }

    public static String getRegister_LoginMinimizeHistory(Context context) {
        String Name = getPreferanse(context).getString("Register_LoginMinimizeHistory", "");
        return Name;
    }


    /**
     * putBoolean unboxes the Boolean argument, so passing null throws a NullPointerException
     * before anything is written.
     */
    public static void setLogin(Context context, Boolean itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("islogin", itemName);
        editor.commit();
    }

    public static Boolean isLogin(Context context) {
        // Defaults to false, so a fresh install or a reset reads as logged out.
        Boolean Name = getPreferanse(context).getBoolean("islogin", false);
        return Name;
    }

    public static void setResendOTP(Context context, Boolean itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("resendotp1", itemName);
        editor.commit();
    }

    public static Boolean getResendOTP(Context context) {
        // Unlike most flags here, this defaults to true, so resend stays allowed until something
        // stores false under resendotp1.
        Boolean Name = getPreferanse(context).getBoolean("resendotp1", true);
        return Name;
    }


    public static void saveNotificationID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("regId", itemName);
        editor.commit();
    }

    public static String getNotificationID(Context context) {
        String Name = getPreferanse(context).getString("regId", "");
        return Name;
    }


    public static String getGooglelogin(Context context) {
        // Google and Facebook login markers use separate keys, logintype and logintypeF, so
        // setting one does not clear the other.
        String Name = getPreferanse(context).getString("logintype", "");
        return Name;
    }


    public static void saveGooglelogin(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("logintype", itemName);
        editor.commit();
    }

    public static String getFacebooklogin(Context context) {
        String Name = getPreferanse(context).getString("logintypeF", "");
        return Name;
    }


    public static void saveFacebooklogin(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("logintypeF", itemName);
        editor.commit();
    }


    /**
     * The argument order is flag first and Context second, the reverse of the other setters here.
     */
    public static void setFirstTimeLaunch(boolean isFirstTime, Context context) {
        SharedPreferences.Editor editor = getPreferansenewIntro(context).edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        // Reads true until false has been stored, and stays false across resetAllData because it
        // lives in the intro file.
        return getPreferansenewIntro(context).getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }


    public static void setLastOrderRating(boolean lastOrderRating, Context context) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("lastorderrating", lastOrderRating);
        editor.commit();
    }

    public static boolean isLastOrderRating(Context context) {
        // Also defaults to true when nothing has been stored.
        return getPreferanse(context).getBoolean("lastorderrating", true);
    }

    public static String getsalonID(Context context) {
        // The salonID key is distinct from salon_id, which AppPreferanceAppData keeps in its own
        // file. Nothing here keeps the two in sync.
        String Name = getPreferanse(context).getString("salonID", "");
        return Name;
    }

    public static void savesalonID(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonID", itemName);
        editor.commit();
    }

    public static String getbasicdetails(Context context) {
        String Name = getPreferanse(context).getString("basicdetails", "");
        return Name;
    }

    public static void savebasicdetails(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("basicdetails", itemName);
        editor.commit();
    }


    public static String getbusinessdetails(Context context) {
        String Name = getPreferanse(context).getString("businessdetails", "");
        return Name;
    }

    public static void savebusinessdetails(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("businessdetails", itemName);
        editor.commit();
    }

    public static String getbusinessaddress(Context context) {
        String Name = getPreferanse(context).getString("businessaddress", "");
        return Name;
    }

    public static void savebusinessaddress(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("businessaddress", itemName);
        editor.commit();
    }

    public static String getsalonopenclosed(Context context) {
        String Name = getPreferanse(context).getString("salonopenclosed", "");
        return Name;
    }

    public static void savesalonopenclosed(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonopenclosed", itemName);
        editor.commit();
    }

    public static String getsalonOTP(Context context) {
        String Name = getPreferanse(context).getString("salonOTP", "");
        return Name;
    }

    public static void savesalonOTP(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonOTP", itemName);
        editor.commit();
    }



    public static String getsalonImagegallery(Context context) {
        String Name = getPreferanse(context).getString("salonImagegallery", "");
        return Name;
    }

    public static void savesalonImagegallery(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonImagegallery", itemName);
        editor.commit();
    }

    public static String getsalonlat(Context context) {
        // Latitude and longitude are stored as text, so reading them back as numbers needs
        // parsing, and that parsing fails on the empty default.
        String Name = getPreferanse(context).getString("salonlat", "");
        return Name;
    }

    public static void savesalonlat(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonlat", itemName);
        editor.commit();
    }



    public static String getsalonlong(Context context) {
        String Name = getPreferanse(context).getString("salonlong", "");
        return Name;
    }

    public static void savesalonlong(Context context, String itemName) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("salonlong", itemName);
        editor.commit();
    }




}
