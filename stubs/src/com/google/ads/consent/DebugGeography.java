package com.google.ads.consent;

// Stand-in for the ads consent SDK's debug geography: where requests are taken to come from.
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
