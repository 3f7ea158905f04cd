/* Stand-in for Firebase Performance's URL instrumentation: opens the stream as given (not the real SDK) */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        System.out.println("[Firebase] perf openStream " + url);
        return url.openStream();
    }
}
