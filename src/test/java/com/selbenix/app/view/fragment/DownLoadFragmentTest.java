package com.selbenix.app.view.fragment;

import static com.selbenix.app.download.DownloadTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.activity.DownloadPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    private final List<FragmentEvent> opened = new ArrayList<>();

    @Subscribe
    public void onFragmentEvent(FragmentEvent event) {
        opened.add(event);
    }

    private static MovieDown row(String title, String vodUrl, int mode, long time) {
        MovieDown down = new MovieDown();
        down.setVodUrl(vodUrl).setTitle(title).setFileSrc("/data/M3U8").setFileName(vodUrl.hashCode() + ".m3u8").setTime(time);
        down.setMode(mode);
        MyApplication.movieDownDao.insert(down);
        return down;
    }

    private static BaseQuickAdapter show(AppCompatActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (BaseQuickAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.home_reyclerView)).getAdapter();
    }

    @Test
    public void titlesOpenTheirEpisodesAndAFinishedEpisodePlays() {
        MyApplication.movieDownDao.deleteAll();
        row("测试片-线路一-第1集", "http://api.vod.example/vod/5/1", 3, 1);
        row("测试片-线路一-第2集", "http://api.vod.example/vod/5/2", 1, 2);
        row("别的片-线路一-第1集", "http://api.vod.example/vod/6/1", -1, 3);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        BaseQuickAdapter titles = show(activity, DownLoadDoorFragment.newInstance());
        waitFor("the titles", () -> titles.getData().size() == 2);
        assertEquals(List.of("测试片-线路一", "别的片-线路一"), titles.getData());

        EventBus.getDefault().register(this);
        titles.getOnItemClickListener().onItemClick(titles, null, 0);
        EventBus.getDefault().unregister(this);
        assertEquals(1, opened.size());

        BaseQuickAdapter episodes = show(activity, opened.get(0).getBaseFragment());
        waitFor("the episodes", () -> episodes.getData().size() == 2);

        // A paused episode asks the service to download again.
        List<Intent> commands = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent);
            }
        }, new IntentFilter("SERVICE_DOWNLOAD"));
        episodes.getOnItemClickListener().onItemClick(episodes, null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://api.vod.example/vod/5/2", commands.get(0).getStringExtra("VOD_URL"));

        // Progress events replace the row with the same vodUrl.
        MovieDown progress = new MovieDown();
        progress.setVodUrl("http://api.vod.example/vod/5/2").setTitle("测试片-线路一-第2集");
        progress.setProgress(40);
        Intent event = new Intent("DOWNLOAD_PAUSE");
        Bundle extras = new Bundle();
        extras.putSerializable("DOWNLOAD_MOVIEDOWN", progress);
        event.putExtras(extras);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((MovieDown) episodes.getData().get(1)).getProgress());

        // A finished episode opens the download player on its local file.
        episodes.getOnItemClickListener().onItemClick(episodes, null, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/data/M3U8/" + "http://api.vod.example/vod/5/1".hashCode() + ".m3u8", play.getStringExtra("path"));
        assertNotNull(Robolectric.buildActivity(DownloadPlayerActivity.class, play).setup().get());
    }
}
