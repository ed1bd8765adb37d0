// Stand-in for the ads consent SDK's debug geography: where requests are taken to come from (a test sets EEA).
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
