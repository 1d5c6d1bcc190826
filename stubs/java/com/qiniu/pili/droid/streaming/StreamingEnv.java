// Stand-in for the Qiniu PLDroid streaming SDK (com.qiniu.pili.droid.streaming), which no registry
// serves here (the vendor ships it with native libraries). The streaming device is plain.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Process-wide set-up of the streaming SDK.
 */
public class StreamingEnv {

    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
