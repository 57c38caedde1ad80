/*
 * Collects the server endpoints as string constants. Each one is built from a single base URL plus
 * index.php with a req query that names the operation. A few notification-related keys and ids sit
 * alongside them. All fields are static final compile-time constants, so the class holds no state
 * and needs no instance.
 */
package com.evbelor.tsa.support;

public class API {

    /**
     * Because these are compile-time constants, javac inlines their values into the classes that
     * use them. After changing BASEURL, every using class must be recompiled, or it keeps the old
     * address.
     */
    public final static String BASEURL = "https://api.backend.example/AndroidClass";

    /**
     * Endpoints differ only in their req value; for example, USERLOGIN resolves to BASEURL +
     * "/index.php?req=salonloginusers". Adding an endpoint means adding one more line of the same
     * shape.
     */
    public final static String USERLOGIN = BASEURL + "/index.php?req=salonloginusers";
    public final static String USERREGISTER = BASEURL + "/index.php?req=signupsalonuser";
    public final static String HOME = BASEURL + "/index.php?req=home";
    public final static String CHECKMOBILE = BASEURL + "/index.php?req=verifiedmobile";
    public final static String CHECKMOBILENUMBER = BASEURL + "/index.php?req=checksalonmobile";
    public final static String NEWAPPOINTMENT = BASEURL + "/index.php?req=getnewappointment";
    public final static String FIXEDAPPOINTMENT = BASEURL + "/index.php?req=getfixedappointment";
    public final static String GETSALONSERVICES = BASEURL + "/index.php?req=getsalonservice";
    public final static String GETSUBSALONSERVICES = BASEURL + "/index.php?req=getsubservicenew";
    /**
     * Constant names do not always match the request they send: SETSERVICELIST asks for
     * getSubService and SETSALONSERVICES asks for getservicelistbygender. Choose by the req value,
     * not by the name.
     */
    public final static String SETSERVICELIST = BASEURL + "/index.php?req=getSubService";
    public final static String DELETESALONSERVICES = BASEURL + "/index.php?req=deleteservice";
    public final static String SETSALONSERVICES = BASEURL + "/index.php?req=getservicelistbygender";
    public final static String ADDSALONSERVICES = BASEURL + "/index.php?req=setservice";
    public final static String GETSTATE = BASEURL + "/index.php?req=statelist";
    public final static String GETDISTRICT = BASEURL + "/index.php?req=districlist";
    public final static String GETCITY = BASEURL + "/index.php?req=citylist";
    public final static String GETNOTIFICATIONVERIFY = BASEURL + "/index.php?req=setnotificationp";
    public final static String ADMINBASICREGISTER = BASEURL + "/index.php?req=signupsalonsalon";
    public final static String ADMINBUSINESSREGISTER = BASEURL + "/index.php?req=setaddressscreen";
    public final static String ADMINOPENCLOSEREGISTER = BASEURL + "/index.php?req=setopningclosetime";
    public final static String GETADMINBASICDETAILS = BASEURL + "/index.php?req=getsignupsalonsalon";
    public final static String GETADMINBUSINESSSPROFILEDETAILS = BASEURL + "/index.php?req=getbusinessprofile";
    public final static String GETADMINBUSINESSREGISTER = BASEURL + "/index.php?req=getaddressscreen";
    public final static String GETADMINOPENCLOSEREGISTER = BASEURL + "/index.php?req=getopningclosetime";
    /**
     * Unlike the others, this points at index.php with no req query, so any operation selector has
     * to come from whatever sends the request.
     */
    public final static String ADMINPROFILEREGISTER = BASEURL + "/index.php";
    /**
     * Ends with a slash and names no script, so it serves as a prefix to which a relative path is
     * appended.
     */
    public final static String  MENULISTIMAGE= BASEURL+ "/";
    public final static String GETSALONINFO = BASEURL + "/index.php?req=getsaloninfo";
    public final static String GETPRIMEMEMBER = BASEURL + "/index.php?req=getprimemember";
    public final static String SETPACKAGESERVICES =  BASEURL + "/index.php?req=getpackageservicelist";
    public final static String SETPACKAGENAME =  BASEURL + "/index.php?req=setpackage";
    public final static String GETSALONPACKAGES =  BASEURL + "/index.php?req=getmypackage";
    public final static String DELETEPACKAGES =  BASEURL + "/index.php?req=deletepackage";
    public final static String REVIEW =  BASEURL + "/index.php?req=getreviewlist";
    public final static String FIXEDSINGLEAPPOINTMENT =  BASEURL + "/index.php?req=getappoimentfulldetail";
    public final static String ACCEPTAPPOINTMENT =  BASEURL + "/index.php?req=apptaccept";
    public final static String FINISHAPPOINTMENT =  BASEURL + "/index.php?req=apptfinish";
    public final static String COMPLETEDAPPOINTMENT =  BASEURL + "/index.php?req=getsaloncompletedapp";
    public final static String GENERATEREPORT =  BASEURL + "/index.php?req=getreport";
    /**
     * GETSETTLEMENT and GETSETTELMENT differ by two letters but call different requests,
     * getsalonreport and settlement_report. Check which one a caller uses before editing either.
     */
    public final static String GETSETTLEMENT =  BASEURL + "/index.php?req=getsalonreport";
    public final static String GETSETTELMENT =  BASEURL + "/index.php?req=settlement_report";
    public final static String RESCHEUDLED =  BASEURL + "/index.php?req=apptreshedule";
    public final static String ADDMORESERVICE=  BASEURL + "/index.php?req=addextraservice";
    public final static String REMOVEEXTRASERVICE=  BASEURL + "/index.php?req=deleteextraservice";
    public final static String CANCAPPOINTMENT =  BASEURL + "/index.php?req=apptcanclebysalon";
    public final static String CREATEOFFER = BASEURL + "/index.php?req=setoffer";
    public final static String GETCREATEOFFER = BASEURL + "/index.php?req=getofferbysalon";
    public final static String GETSALONSERVICESCATEGORY = BASEURL + "/index.php?req=getcategory";
    public final static String UPDATEAMINITIES = BASEURL + "/index.php?req=updateaminites";
    public final static String CREATENOTIFICATION = BASEURL + "/index.php?req=sendNotificationPrimeMember";

    /**
     * From here on the constants are not URLs and are not joined with BASEURL; they are plain
     * keys, names and ids.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * The two notification ids, 100 and 101, are distinct values. Giving both the same number
     * would make them interchangeable wherever they serve as ids.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String TOPIC_GLOBAL = "global";
    public static final String SHARED_PREF = "ah_firebase";

}
