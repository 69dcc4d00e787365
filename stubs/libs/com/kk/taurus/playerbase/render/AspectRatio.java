// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: how the picture fits its view.
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    AspectRatio_16_9,
    AspectRatio_4_3,
    /** Fills the view, cropping the picture. */
    AspectRatio_FILL_PARENT,
    /** Stretches the picture to the view. */
    AspectRatio_MATCH_PARENT,
    /** The whole picture, as large as fits. */
    AspectRatio_FIT_PARENT,
    /** The picture's own size. */
    AspectRatio_ORIGIN
}
