// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the view the decoder draws into.
package com.kk.taurus.playerbase.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a TextureView (type 0) or a SurfaceView (type 1) and sizes itself to the video by the
 * aspect ratio. The surface is handed to the callback whenever it appears or goes.
 */
public class RenderView extends FrameLayout {

    public interface SurfaceCallback {
        void onSurface(Surface surface);
    }

    private final SurfaceCallback callback;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int videoWidth;
    private int videoHeight;

    public RenderView(Context context, int renderType, SurfaceCallback callback) {
        super(context);
        this.callback = callback;
        View render;
        if (renderType == 1) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    RenderView.this.callback.onSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    RenderView.this.callback.onSurface(null);
                }
            });
            render = surfaceView;
        } else {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    RenderView.this.callback.onSurface(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    RenderView.this.callback.onSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            render = textureView;
        }
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = parentWidth;
        int height = parentHeight;
        float ratio = 0;
        switch (aspectRatio) {
            case AspectRatio_16_9:
                ratio = 16f / 9f;
                break;
            case AspectRatio_4_3:
                ratio = 4f / 3f;
                break;
            case AspectRatio_FIT_PARENT:
            case AspectRatio_FILL_PARENT:
                ratio = videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
                break;
            case AspectRatio_ORIGIN:
                if (videoWidth > 0 && videoHeight > 0 && videoWidth <= parentWidth && videoHeight <= parentHeight) {
                    width = videoWidth;
                    height = videoHeight;
                } else {
                    ratio = videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
                }
                break;
            case AspectRatio_MATCH_PARENT:
                break;
        }
        if (ratio > 0 && parentWidth > 0 && parentHeight > 0) {
            boolean wider = (float) parentWidth / parentHeight > ratio;
            // FILL covers the whole parent (cropping); the others fit inside it.
            if (wider == (aspectRatio == AspectRatio.AspectRatio_FILL_PARENT)) {
                width = parentWidth;
                height = (int) (parentWidth / ratio);
            } else {
                height = parentHeight;
                width = (int) (parentHeight * ratio);
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
