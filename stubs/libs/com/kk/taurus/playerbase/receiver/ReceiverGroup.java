// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the covers around one player.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

import com.kk.taurus.playerbase.player.OnTimerUpdateListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receivers by key, in the order added. It hands player, error and timer events to every
 * receiver, a receiver's event to the others and then to the assist, a private event to the
 * receiver of that key.
 */
public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> changeListeners = new ArrayList<>();
    private final GroupValue groupValue;
    private OnReceiverEventListener onReceiverEventListener;
    private PlayerStateGetter playerStateGetter;

    /** A null groupValue gives the group an empty one of its own. */
    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue == null ? new GroupValue() : groupValue;
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    /** A receiver already held under the key is removed first. */
    public void addReceiver(String key, IReceiver receiver) {
        removeReceiver(key);
        receivers.put(key, receiver);
        receiver.bindGroup(this, key);
        receiver.onReceiverBind();
        for (OnReceiverGroupChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onReceiverAdded(key, receiver);
        }
    }

    public void removeReceiver(String key) {
        IReceiver receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        for (OnReceiverGroupChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onReceiverRemoved(key, receiver);
        }
        receiver.onReceiverUnBind();
        receiver.bindGroup(null, key);
    }

    public IReceiver getReceiver(String key) {
        return receivers.get(key);
    }

    public List<IReceiver> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** Where receiver events go after the other receivers (the assist). */
    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.onReceiverEventListener = listener;
    }

    public void setPlayerStateGetter(PlayerStateGetter getter) {
        this.playerStateGetter = getter;
    }

    public PlayerStateGetter getPlayerStateGetter() {
        return playerStateGetter;
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (IReceiver receiver : getReceivers()) {
            receiver.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (IReceiver receiver : getReceivers()) {
            receiver.onErrorEvent(eventCode, bundle);
        }
    }

    public void dispatchTimerUpdate(int curr, int duration, int bufferPercentage) {
        for (IReceiver receiver : getReceivers()) {
            if (receiver instanceof OnTimerUpdateListener) {
                ((OnTimerUpdateListener) receiver).onTimerUpdate(curr, duration, bufferPercentage);
            }
        }
    }

    void dispatchReceiverEvent(IReceiver sender, int eventCode, Bundle bundle) {
        for (IReceiver receiver : getReceivers()) {
            if (receiver != sender) {
                receiver.onReceiverEvent(eventCode, bundle);
            }
        }
        if (onReceiverEventListener != null) {
            onReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    Bundle dispatchPrivateEvent(String key, int eventCode, Bundle bundle) {
        IReceiver receiver = receivers.get(key);
        return receiver == null ? null : receiver.onPrivateEvent(eventCode, bundle);
    }
}
