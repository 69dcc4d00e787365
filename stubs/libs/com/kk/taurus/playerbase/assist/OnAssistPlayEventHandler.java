// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the default handling of the covers' requests.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

/**
 * Receives every receiver event that reaches the assist. The default handling carries out the
 * InterEvent requests; subclasses call super and add their own codes.
 */
public class OnAssistPlayEventHandler {

    public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case InterEvent.CODE_REQUEST_PAUSE:
                assist.pause();
                break;
            case InterEvent.CODE_REQUEST_RESUME:
                assist.resume();
                break;
            case InterEvent.CODE_REQUEST_SEEK:
                if (bundle != null) {
                    assist.seekTo(bundle.getInt("int_data"));
                }
                break;
            case InterEvent.CODE_REQUEST_RETRY:
                assist.rePlay(assist.getCurrentPosition());
                break;
            case InterEvent.CODE_REQUEST_REPLAY:
                assist.rePlay(0);
                break;
        }
    }
}
