/* Stand-in for the GameAnalytics SDK's progression status (not the real SDK) */
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
