/*
 * A lazily created singleton that builds playerbase ReceiverGroups filled with the app's cover
 * views. The full group registers loading, controller, gesture, complete and error covers under
 * fixed string keys, and the basic group leaves out the gesture cover. Each call creates new cover
 * instances tied to the given context, so separate players never share receivers.
 */
package com.selbenix.app.video.player;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.video.cover.CompleteCover;
import com.selbenix.app.video.cover.ControllerCover;
import com.selbenix.app.video.cover.ErrorCover;
import com.selbenix.app.video.cover.GestureCover;
import com.selbenix.app.video.cover.LoadingCover;

public class TorrentTask {
    private static TorrentTask instance;

    private TorrentTask() {
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static TorrentTask getInstance() {
        if (instance == null) {
            synchronized (TorrentTask.class) {
                if (instance == null) {
                    instance = new TorrentTask();
                }
            }
        }
        return instance;
    }

    public ReceiverGroup createGroup(Context context) {
        return createGroup(context, null);
    }

    /**
     * Despite its name, this builds a new full group on each call, just like createGroup(context),
     * instead of returning a stored one.
     */
    public ReceiverGroup getReceiverGroup(Context context) {
        return createGroup(context, null);
    }

    /**
     * groupValue may be null and is passed straight to the ReceiverGroup constructor; the string
     * keys identify each cover within the group.
     */
    public ReceiverGroup createGroup(Context context, GroupValue groupValue) {
        ReceiverGroup receiverGroup = new ReceiverGroup(groupValue);
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        receiverGroup.addReceiver("gesture_cover", new GestureCover(context));
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        return receiverGroup;
    }

    /**
     * Same as the full group, but with four receivers, because the GestureCover is left out.
     */
    public ReceiverGroup createBasicGroup(Context context, GroupValue groupValue) {
        ReceiverGroup receiverGroup = new ReceiverGroup(groupValue);
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        return receiverGroup;
    }
}
