/*
 * Playback commands sent to a device: play, play a new URL, stop, pause, seek, volume and mute.
 * Each takes a nullable ControlCallback. The position and volume queries take a
 * ControlReceiveCallback instead.
 */
package com.selbenix.app.upnp.control;

import androidx.annotation.Nullable;

import com.selbenix.app.upnp.control.callback.ControlCallback;
import com.selbenix.app.upnp.control.callback.ControlReceiveCallback;

public interface IPlayControl {
    void play(@Nullable ControlCallback callback);

    /**
     * 播放
     */
    void playNew(String url, @Nullable ControlCallback callback);

    void stop(@Nullable ControlCallback callback);

    void pause(@Nullable ControlCallback callback);

    void seek(int position, @Nullable ControlCallback callback);

    /**
     * 获取当前播放进度
     */
    void getPositionInfo(@Nullable ControlReceiveCallback callback);

    /**
     * 调节音量
     */
    void setVolume(int volume, @Nullable ControlCallback callback);

    /**
     * 获取当前音量
     */
    void getVolume(@Nullable ControlReceiveCallback callback);

    void setMute(boolean desiredMute, @Nullable ControlCallback callback);

}
