/*
 * Turns a playerbase DataSource into a playable stream by using its id as an index into a list of
 * SwitchVideoModel entries. It copies the entry's url, tag and headers, plus the shared title,
 * onto that source. handleSourceData stores the source, signals the start and posts loadTask to
 * the main looper. loadTask then returns the filled source in a bundle. cancel and destroy drop
 * any load that has not run yet.
 */
package com.selbenix.app.video.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.provider.BaseDataProvider;
import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.SwitchVideoModel;

import java.util.ArrayList;
import java.util.List;

public class SwitchVideoDataProvider extends BaseDataProvider {

    private List<SwitchVideoModel> switchVideoModels = new ArrayList<>();

    /**
     * The entries are copied, so later changes to the caller's list have no effect; a null list
     * leaves the list empty, and loadTask then returns without reporting anything.
     */
    public SwitchVideoDataProvider(List<SwitchVideoModel> list) {
        if (list != null) {
            switchVideoModels.clear();
            switchVideoModels.addAll(list);
        }
    }

    private String title = "";

    /**
     * A null or empty title is ignored and the earlier value stays; returning this allows chained
     * calls.
     */
    public SwitchVideoDataProvider setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    @Override
    public void handleSourceData(final DataSource data) {
        this.dataSource = data;
        onProviderDataStart();
        // Removing before posting keeps at most one pending load, so two quick calls run one load
        // using the latest stored source.
        handler.removeCallbacks(loadTask);
        handler.post(loadTask);

    }

    private DataSource dataSource;
    /**
     * handleMessage adds nothing; the handler only serves to run loadTask on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (switchVideoModels.size() == 0) {
                return;
            }
            try {
                long id = 0;
                id = dataSource.getId();

                // fall back to the first entry when the id is out of range
                int i = 0;
                // With 3 entries, id 2 selects index 2, while id 3 or 7 falls back to index 0; a
                // negative id passes this check, and get then throws into the catch.
                if (switchVideoModels.size() > id) {
                    i = (int) id;
                }
                SwitchVideoModel model = switchVideoModels.get(i);
                dataSource.setData(model.getUrl());
                dataSource.setTag(model.getTag());
                dataSource.setTitle(title);
                dataSource.setExtra(model.getHeaders());
                Bundle bundle = BundlePool.obtain();
                // The filled source goes back to the listener in a pooled bundle under the key
                // serializable_data.
                bundle.putSerializable("serializable_data", dataSource);
                onProviderMediaDataSuccess(bundle);
            } catch (Exception e) {
                // Any failure, such as a null stored source, only shows a toast; neither success
                // nor an error is reported to the provider's listener.
                Toast.makeText(MyApplication.getContext(), "未知错误", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void cancel() {
        handler.removeCallbacks(loadTask);
    }

    @Override
    public void destroy() {
        // Destroy only cancels the pending load; the entry list and the stored source are kept.
        cancel();
    }
}
