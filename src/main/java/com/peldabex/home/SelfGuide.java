/*
 * Web screen fixed to the self-guide PDF, shown through the embedded viewer URL.
 */
package com.peldabex.home;

import com.peldabex.utils.BASEURL;

public class SelfGuide extends WebActivity {

    @Override
    protected String getUrl() {
        return BASEURL.GOOGLE_EMBEDDED_URL + BASEURL.SELF_GUIDE_PDF;
    }
}
