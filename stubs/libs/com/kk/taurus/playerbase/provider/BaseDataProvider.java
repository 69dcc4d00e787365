// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: resolves a DataSource before it plays.
package com.kk.taurus.playerbase.provider;

import android.os.Bundle;

import com.kk.taurus.playerbase.entity.DataSource;

/**
 * A provider is handed a DataSource in handleSourceData and reports onProviderDataStart and then
 * onProviderMediaDataSuccess (bundle "serializable_data" = the resolved DataSource).
 * The app hands no provider to an assist, so nothing listens to these reports here.
 */
public abstract class BaseDataProvider {

    public abstract void handleSourceData(DataSource sourceData);

    public abstract void cancel();

    public abstract void destroy();

    protected final void onProviderDataStart() {
    }

    protected final void onProviderMediaDataSuccess(Bundle bundle) {
    }
}
