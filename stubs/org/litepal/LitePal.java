// Stand-in for LitePal (not served): the app uses no database, so initialize only keeps the context.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
