// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the group's listener types.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiverGroup {

    /** Told of the group values whose keys filterKeys() lists, each time one is put. */
    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /** Told when receivers join or leave the group (the assist adds and removes cover views). */
    interface OnReceiverGroupChangeListener {
        void onReceiverAdded(String key, IReceiver receiver);

        void onReceiverRemoved(String key, IReceiver receiver);
    }

    /** Gets the receiver events the group's receivers send. */
    interface OnReceiverEventListener {
        void onReceiverEvent(int eventCode, Bundle bundle);
    }
}
