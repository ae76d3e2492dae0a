/*
 * Holds the current user, country, course and map choices as strings, shared between screens
 * through one lazily created instance that callers set and read. Every field starts as an empty
 * string, and a round ID is derived on demand from three of them.
 */
package com.peldabex.home;

public class Golf {
    private static Golf golf;
    private String userName, countryName,courseName, mapId, mRoundId;

    public Golf(){
        userName = "";
        countryName = "";
        courseName="";
        mapId = "";
        mRoundId = "";
    }

    /**
     * Creates the shared object on the first call and returns that same object afterwards; the
     * public constructor still allows separate instances.
     */
    public static Golf getInstance(){
        if (golf == null)
            golf = new Golf();
        return golf;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoundID(){
        // Joins user, country and course names and strips all whitespace, e.g. "bob", "New
        // Zealand", "Old Course" gives "bobNewZealandOldCourse"; a null field appears as the text
        // "null".
        return (this.userName + this.countryName + this.courseName).replaceAll("\\s+", "");
    }

}
