/* Stand-in for androidx MultiDex: on the runtimes this build targets every dex file is loaded
   already, so install has nothing to do. */
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
