package com.google.android.datatransport.cct;

/** Stand-in for the data transport's CCT backend factory (not served by any registry); app.data.DataHelper creates it by reflection. */
public class CctBackendFactory {
    public CctBackendFactory() {
    }
}
