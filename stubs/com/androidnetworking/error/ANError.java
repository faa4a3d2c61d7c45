// Stand-in for the Android Networking library's com.androidnetworking.error.ANError (the library is
// not served here): the error a request answers with, when it could not be sent, failed, or got a
// response code other than 2xx.
package com.androidnetworking.error;

/**
 * Carries only a message, unlike the library's ANError, which also carries an error code and body.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
