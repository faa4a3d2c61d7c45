// Stand-in for the Android Networking library's com.androidnetworking.common.Priority (the library
// is not served here): how urgent a request is. The app asks only for HIGH.
package com.androidnetworking.common;

/**
 * Only HIGH exists here; the library also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority {
    HIGH
}
