/*
 * Builds a player from the Intent extras. start packs the extras, and onCreate configures a
 * RelationAssist, attaches it to the container and plays the path as a DataSource. The lifecycle
 * methods forward pause, resume and destroy to the assist, so playback follows the screen.
 */
package com.selbenix.app.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.video.player.TorrentTask;

/**
 * Plays a finished download (a local playlist or file) with the same player pieces as
 * PlayerActivity: a RelationAssist with the cover group, attached to one container.
 */
public class DownloadPlayerActivity extends AppCompatActivity {

    private RelationAssist relationAssist;

    public static void start(Context context, String vodUrl, String title, String path) {
        Intent intent = new Intent(context, DownloadPlayerActivity.class);
        intent.putExtra("vodUrl", vodUrl);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to succeed from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_player);
        String title = getIntent().getStringExtra("title");
        setTitle(title);

        relationAssist = new RelationAssist(this);
        relationAssist.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
                // Calling super keeps the default handling for every other assist event.
                super.onAssistHandle(assist, eventCode, bundle);
                // -100: the controller's back button.
                if (eventCode == -100) {
                    finish();
                }
            }
        });
        // The receiver group comes from the shared TorrentTask instance, created for this
        // activity; its group value is then set before it is handed to the assist.
        ReceiverGroup receiverGroup = TorrentTask.getInstance().getReceiverGroup(this);
        // Receivers that read the group value see this source as not coming from the network.
        receiverGroup.getGroupValue().putBoolean("network_resource", false);
        relationAssist.setReceiverGroup(receiverGroup);
        relationAssist.attachContainer((FrameLayout) findViewById(R.id.download_player_container));

        DataSource dataSource = new DataSource();
        dataSource.setData(getIntent().getStringExtra("path"));
        dataSource.setTitle(title);
        relationAssist.setDataSource(dataSource);
        relationAssist.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        relationAssist.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        relationAssist.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the assist releases the player it holds. After this, the pause and resume
        // calls above must not run again.
        relationAssist.destroy();
    }
}
