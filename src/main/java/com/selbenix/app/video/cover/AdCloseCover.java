/*
 * Shows a close icon over the video cover and positions it by analysing a screenshot. When
 * rendering starts, or after certain receiver events, it captures the screen and saves the capture
 * as an image in the cache directory. It then scans lines through the cover's on-screen area for
 * the first pixel that is neither near-black nor near-white. The offsets it finds become the
 * icon's left and top margins in its LinearLayout. The canCapture flag is cleared for the span of
 * each capture, and repositioning after receiver events is posted 48 ms later on a Handler.
 */
package com.selbenix.app.video.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;
import com.selbenix.app.tool.ImageSaver;
import com.selbenix.app.tool.Utils;
import com.tarek360.instacapture.Instacapture;
import com.tarek360.instacapture.listener.ScreenCaptureListener;

import java.io.File;

public class AdCloseCover extends BaseCover {
    /**
     * Inflated in onCreateCoverView; the icon that is shown, scaled and moved, and also handed to
     * every capture call.
     */
    private View closeView;
    /**
     * Cleared when a capture starts and set back when it completes or fails. Only the -99015 path
     * checks it.
     */
    private boolean canCapture = true;
    /**
     * Flipped on every -104 receiver event; true means the icon is drawn at scale 2.
     */
    private boolean enlarged = false;//是否放大


    public AdCloseCover(Context context) {
        super(context);
    }


    @Override
    protected View onCreateCoverView(Context context) {
        View inflate = View.inflate(context, R.layout.layout_meiju_ad_cover, null);
        closeView = inflate.findViewById(R.id.iv_close);
        return inflate;
    }


    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                // While a capture is running, a render start neither shows the icon nor starts a
                // second capture; the receiver events below start captures without checking the
                // flag.
                if (canCapture) {
                    if (closeView != null) closeView.setVisibility(View.VISIBLE);
                    positionCloseView(-1);
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // Each of the six codes -114 to -119 repositions the icon after 48 ms; -115 alone fixes
        // the top margin at 0, while the others use the detected top.
        if (eventCode == -114 ||
                eventCode == -115 ||
                eventCode == -116 ||
                eventCode == -117 ||
                eventCode == -118 ||
                eventCode == -119) {
            if (eventCode == -115) {
                // new Handler() binds to the calling thread's Looper, so these events must arrive
                // on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        positionCloseView(0);
                    }
                }, 48);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        positionCloseView(-1);
                    }
                }, 48);
            }
        }
        // Scaling happens about the view's pivot and leaves its layout bounds unchanged; the
        // delayed capture then recomputes the margins for the new size.
        if (eventCode == -104) {
            enlarged = !enlarged;
            if (enlarged) {
                closeView.setScaleX((float) 2);
                closeView.setScaleY((float) 2);
            } else {
                closeView.setScaleX((float) 1);
                closeView.setScaleY((float) 1);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    positionCloseView(-1);
                }
            }, 48);//缩放后重新定位关闭图标
        }
    }

    /**
     * 截屏识别画面边缘并定位关闭图标
     *
     * @param marginTop -1 使用识别到的上边距，其他值直接作为上边距
     */
    private void positionCloseView(int marginTop) {
        canCapture = false;
        // The cover's context must be an Activity, or this cast throws ClassCastException.
        Instacapture.INSTANCE.capture((Activity) getContext(), new ScreenCaptureListener() {
            @Override
            public void onCaptureComplete(Bitmap bitmap) {
                View ownerContainer = getView();
                // The cover's size and its top-left screen position map cover coordinates into the
                // full-screen capture.
                Point video_size = new Point(ownerContainer.getWidth(), ownerContainer.getHeight());
                int[] location = new int[2];
                ownerContainer.getLocationOnScreen(location);
                //保存图片
                String cacheDirPath = Utils.getCacheDirPath(getContext());
                File path = new File(cacheDirPath, "xiaoxiaocover");
                if (!path.exists()) path.mkdirs();//创建目录
                // Each capture is written to a new file named by the current millisecond time, in
                // JPEG format.
                ImageSaver.save(bitmap, new File(path, System.currentTimeMillis() + "instacapture.png"), Bitmap.CompressFormat.JPEG);
                // Both stay 0 when a scan finds no matching pixel.
                int marginX = 0;
                int marginY = 0;
                //1.获取地区位置X
                Bitmap topbitmap = Bitmap.createBitmap(bitmap, location[0], location[1] + video_size.y / 2, video_size.x, 1);
                for (int i = 0; i < video_size.x; i++) {
                    int pixel = topbitmap.getPixel(i, 0);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    // For example, a pixel of (8, 120, 200) fails because red is at most 10, while
                    // (30, 120, 200) passes.
                    if (red > 10 && green > 10 && blue > 10 && red < 245 && green < 245 && blue < 245) {
                        marginX = i;
                        break;
                    }
                }
                //2.获取Y
                Bitmap xbitmap = Bitmap.createBitmap(bitmap, location[0] + video_size.x / 2, location[1], 1, video_size.y);
                for (int i = 0; i < video_size.y; i++) {
                    int pixel = xbitmap.getPixel(0, i);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    if (red > 10 && green > 10 && blue > 10 && red < 245 && green < 245 && blue < 245) {
                        marginY = i;
                        break;
                    }
                }
                //3.获取Y2
                Bitmap topbitmap2 = Bitmap.createBitmap(bitmap, location[0] + marginX + 20, location[1], 1, video_size.y);
                int marginY2 = 0;
                for (int i = 0; i < video_size.y; i++) {
                    int pixel = topbitmap2.getPixel(0, i);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    if (red > 10 && green > 10 && blue > 10 && red < 245 && green < 245 && blue < 245) {
                        marginY2 = i;
                        break;
                    }
                }
                //4.获取X2
                Bitmap xbitmap2 = Bitmap.createBitmap(bitmap, location[0], location[1] + marginY + 20, video_size.x, 1);
                int marginX2 = 0;
                for (int i = 0; i < video_size.x; i++) {
                    int pixel = xbitmap2.getPixel(i, 0);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    if (red > 10 && green > 10 && blue > 10 && red < 245 && green < 245 && blue < 245) {
                        marginX2 = i;
                        break;
                    }
                }
                // Offsets under 10 are clamped to 5: an edge found at 7 becomes 5, one at 12 stays
                // 12, and a failed scan (0) also gives 5.
                if (marginX2 < 10) marginX2 = 5;
                if (marginY2 < 10) marginY2 = 5;
                //5.定位
                if (marginTop != -1) marginY2 = marginTop;
                Log.d("frameEvent_play", "X: " + marginX2 + " Y:" + marginY2);
                if (closeView != null) {
                    ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                    // Margins are applied only when the icon's layout params are LinearLayout
                    // ones; otherwise the icon stays where it is.
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).topMargin = marginY2;
                        ((LinearLayout.LayoutParams) layoutParams).leftMargin = marginX2;
                        closeView.setLayoutParams(layoutParams);
                    }
                }
                // Restored only after the new margins have been applied.
                canCapture = true;
            }

            @Override
            public void onCaptureFailed(Throwable e) {
                // A failed capture leaves the margins unchanged but allows later captures.
                canCapture = true;
            }

            @Override
            public void onCaptureStarted() {

            }
        }, closeView);
    }
}
