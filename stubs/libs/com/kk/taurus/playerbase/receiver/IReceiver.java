// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: a receiver in a ReceiverGroup.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {

    void bindGroup(ReceiverGroup group, String key);

    String getKey();

    void onReceiverBind();

    void onReceiverUnBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    /** An event another receiver sent with notifyReceiverEvent. */
    void onReceiverEvent(int eventCode, Bundle bundle);

    /** An event sent to this receiver alone, by key; may answer with a bundle. */
    Bundle onPrivateEvent(int eventCode, Bundle bundle);
}
