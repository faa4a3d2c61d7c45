// Stand-in for the Android Networking library's
// com.androidnetworking.interfaces.StringRequestListener (the library is not served here): gets a
// request's body as text, or its error, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
