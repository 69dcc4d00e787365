/*
 * Callbacks for playback events, which carry a Play with a source-group index, a host and URL
 * pair, or a DoubanVideo with an index.
 */
package com.selbenix.app.callback;

import com.selbenix.app.bean.Play;
import com.selbenix.app.douban.bean.DoubanVideo;

public interface OnPlayListener {
    void onPlay(Play play, int currentSourceGroup);

    void onUrl(String host, String url);

    void onPlayChanged(Play play, int currentSourceGroup);

    void onDoubanVideo(DoubanVideo doubanVideo, int poisition);
}
