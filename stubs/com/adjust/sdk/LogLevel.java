// Stand-in for the Adjust SDK: how much Adjust logs.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
