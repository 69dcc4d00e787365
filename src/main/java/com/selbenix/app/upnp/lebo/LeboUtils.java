/*
 * Binds the Lelink casting SDK for the given context.
 */
package com.selbenix.app.upnp.lebo;

import android.content.Context;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.kk.taurus.playerbase.log.PLog;

public class LeboUtils {
    public static void init(Context context) {

        // Bind the Lelink casting SDK
        LelinkSourceSDK.getInstance().bindSdk(context, "YOUR_APP_ID",
                "YOUR_APP_SECRET", new IBindSdkListener() {
                    @Override
                    public void onBindCallback(boolean success) {
                        // Binding completes asynchronously, and callers get no signal of the
                        // outcome beyond this log entry.
                        PLog.d("LeboPNPActivity","bind sdk result : " + success);
                    }
                });
    }

}
