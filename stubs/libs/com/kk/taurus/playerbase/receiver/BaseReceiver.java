// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: a receiver's plumbing.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.InterEvent;

public abstract class BaseReceiver implements IReceiver {

    private final Context mContext;
    private ReceiverGroup group;
    private String key;

    public BaseReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public final void bindGroup(ReceiverGroup group, String key) {
        this.group = group;
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    protected final Context getContext() {
        return mContext;
    }

    /** The group's values; an empty store while the receiver is in no group. */
    protected final GroupValue getGroupValue() {
        return group == null ? new GroupValue() : group.getGroupValue();
    }

    protected final PlayerStateGetter getPlayerStateGetter() {
        return group == null ? null : group.getPlayerStateGetter();
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    /** To the other receivers of the group and then to the assist's event handler. */
    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (group != null) {
            group.dispatchReceiverEvent(this, eventCode, bundle);
        }
    }

    protected final Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        return group == null ? null : group.dispatchPrivateEvent(key, eventCode, bundle);
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    /** The bundle's "int_data" holds the position in ms. */
    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, bundle);
    }
}
