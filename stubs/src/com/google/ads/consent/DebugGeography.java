package com.google.ads.consent;

// Stand-in for the ads consent SDK's debug geography: where requests are taken to come from (a test sets EEA).
public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
