// Stand-in for the Android Networking library's com.androidnetworking.common.Priority (the library
// is not served here): how urgent a request is; the stand-in runs its worker thread at a matching
// thread priority.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
