// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: event bundles.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {

    /** A fresh bundle for one event (events may be kept by receivers, so none is reused). */
    public static Bundle obtain() {
        return new Bundle();
    }
}
