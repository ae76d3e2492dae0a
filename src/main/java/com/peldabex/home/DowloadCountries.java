package com.peldabex.home;

/**
 * The same lists as DownloadedCountries for the courses of a paid subscription.
 */
public class DowloadCountries extends DownloadedCountries {

    /**
     * Only "freeCourses" gets the bundled samples, so this list shows downloads alone.
     */
    @Override
    protected String folder() {
        return "paidCourses";
    }
}
