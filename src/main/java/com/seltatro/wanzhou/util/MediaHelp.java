/*
 * Keeps one shared media player behind a lazily created, synchronized singleton. Seek requests are
 * forwarded only when a player exists.
 */
package com.seltatro.wanzhou.util;

import android.media.MediaPlayer;

/**
 * 共用的播放器：列表里播放的音视频
 */
public class MediaHelp {

    private static MediaHelp instance;
    private MediaPlayer player;

    public static synchronized MediaHelp getInstance() {
        if (instance == null) {
            instance = new MediaHelp();
        }
        return instance;
    }

    /** 跳到播放位置（毫秒）；没有在播放的内容时不做任何事 */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }
}
