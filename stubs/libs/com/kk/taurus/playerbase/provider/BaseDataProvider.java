// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: resolves a DataSource before it plays.
package com.kk.taurus.playerbase.provider;

import android.os.Bundle;

import com.kk.taurus.playerbase.entity.DataSource;

/**
 * The assist hands its DataSource to handleSourceData; the provider answers with
 * onProviderDataStart and then onProviderMediaDataSuccess (bundle "serializable_data" = the
 * resolved DataSource) or onProviderError.
 */
public abstract class BaseDataProvider {

    public interface OnProviderListener {
        void onProviderDataStart();

        void onProviderDataSuccess(Bundle bundle);

        void onProviderError(int code, Bundle bundle);
    }

    private OnProviderListener onProviderListener;

    public abstract void handleSourceData(DataSource sourceData);

    public abstract void cancel();

    public abstract void destroy();

    public final void setOnProviderListener(OnProviderListener listener) {
        this.onProviderListener = listener;
    }

    protected final void onProviderDataStart() {
        if (onProviderListener != null) {
            onProviderListener.onProviderDataStart();
        }
    }

    protected final void onProviderMediaDataSuccess(Bundle bundle) {
        if (onProviderListener != null) {
            onProviderListener.onProviderDataSuccess(bundle);
        }
    }

    protected final void onProviderError(int code, Bundle bundle) {
        if (onProviderListener != null) {
            onProviderListener.onProviderError(code, bundle);
        }
    }
}
