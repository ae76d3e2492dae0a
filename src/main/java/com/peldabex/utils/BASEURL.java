/*
 * Holds the server, page and document URL constants used to build requests. As interface fields,
 * they are implicitly public, static and final.
 */
package com.peldabex.utils;

public interface BASEURL {
    String DOMAIN_URL = "http://fairway.example/documents/test/api/";
    boolean ENABLE_DUMMY_RESPONSE = false;
    /**
     * Ends in userId= so the caller appends the ID directly.
     */
    String GET_COURSES_LIST = DOMAIN_URL + "api.php?rquest=getCoursesList&userId=";
    String COURSES_LIST_TESTING = DOMAIN_URL + "api.php?rquest=getCoursesList";
    String TRAIL_PACKS_TESTING = DOMAIN_URL + "api.php?rquest=trialPacksFull";
    //GOOGLE EMBEDDED URL
    String GOOGLE_EMBEDDED_URL = "http://docs.google.com/gview?embedded=true&url=";
    /**
     * String.format fills the three %s slots in order: code, deviceType, userId.
     */
    String URL_PROMO_CODE_VALIDATE = DOMAIN_URL + "api.php?rquest=checkCouponNew&code=%s&deviceType=%s&userId=%s";
    /**
     * Explicit indices place the first format argument in country and the second in course.
     */
    String URL_ADDS = DOMAIN_URL + "api.php?rquest=getAdvertisements&country=%1$s&course=%2$s";
    String PRIVACY_POLICY = "http://www.greenside.example/privacy_policy.htm";
    String TERMS_OF_USE = "http://www.greenside.example/Terms_of_use.htm";
    String SELF_GUIDE_PDF = "http://fairway.example/api/documents/selfguide.pdf";
    String DOMAIN_URL_TESTING = "http://fairway.example/api/";
    String DOMAIN_URL_GET = DOMAIN_URL + "api.php?";
    String PURCHASED_LIST = DOMAIN_URL + "api.php?rquest=getPurchasedList";

    String RESET_PASSWORD = DOMAIN_URL + "api.php?rquest=resetPassword&email=";

    /**
     * The country is fixed to US in the string itself.
     */
    String getPricesByCountry = DOMAIN_URL + "api.php?rquest=getPricesByCountry&country=US";
}
