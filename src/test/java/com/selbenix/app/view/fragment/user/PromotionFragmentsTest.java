/*
 * Tests the promotion screens against StubServer: the centre's invite code, the share screen's QR
 * poster, the invitees list and the level badges. The first test registers a second user with the
 * logged-in user's invite code through the API directly, then checks that each screen reflects
 * that account. The share screen's QR image is decoded with ZXing, the poster is checked as a
 * saved file, and sharing is checked as a started send intent. The badge test hosts a fresh centre
 * screen for each invitee count and compares badge colours, since each badge is a plain coloured
 * shape.
 */
package com.selbenix.app.view.fragment.user;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.CameraDirs;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.fragment.MineTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionFragmentsTest {

    @After
    public void tearDown() {
        MineTestSupport.reset();
    }

    @Before
    public void setUp() {
        StubServer.start();
        // Runs before any screen is hosted; the saved poster is later looked for under
        // CameraDirs.getCameraDir.
        MineTestSupport.deviceStorageLayout();
        // The config's invite URL is what the QR code has to encode.
        MyApplication.app = ApiClient.INSTANCE.getMeijuniaoApi().getApp("App.App.App", MyApplication.versionCode).blockingFirst();
    }

    /** The centre's invite code, the poster's QR code (saved and shared) and the invitees list. */
    @Test
    public void centreSharePosterAndMyInvitees() throws Exception {
        // An invitee registers with the user's code first (this takes the session), then the user logs in.
        String code = MineTestSupport.logIn().getInviteCode();
        // "137" plus eight zero-padded random digits gives an eleven-digit phone unlikely to be
        // registered already.
        String invitee = "137" + String.format("%08d", new Random().nextInt(100_000_000));
        ApiClient.INSTANCE.getMeijuniaoApi().sendRegisterSMS("App.User.UserRegisterPhone", invitee, "1").blockingFirst();
        // The password goes through MD5 twice before sending, and the inviter's code links the new
        // account to the user.
        ApiClient.INSTANCE.getMeijuniaoApi().register("App.User.Register", invitee, Utils.md5(Utils.md5("secret123")),
                StubServer.smsCode(invitee), code, "1").blockingFirst();
        // The user's local invite code is cleared, so the centre can only show the code once it
        // has loaded it, which the wait below polls for.
        MineTestSupport.logIn().setInviteCode(null);

        PromotionCenterFragment centre = (PromotionCenterFragment) PromotionCenterFragment.newInstance();
        host(centre);
        TextView centreCode = centre.getView().findViewById(R.id.textViewInviteCode);
        waitFor("the invite code", () -> code.equals(centreCode.getText().toString()));

        PromotionShareFragment share = PromotionShareFragment.newInstance();
        SupportActivity activity = host(share);
        ImageView qr = share.getView().findViewById(R.id.imageView);
        // The QR code has to encode the config's invite URL with the user's code appended.
        assertEquals(MyApplication.app.getApp().getInviteUrl() + code, decode(qr.getDrawable()));
        // The poster is saved under the camera directory as "IMG_" plus the code plus ".jpg"; its
        // length turns non-zero once written.
        File poster = new File(CameraDirs.getCameraDir(), "IMG_" + code + ".jpg");
        click(share.getView().findViewById(R.id.button2));
        waitFor("the saved poster", () -> poster.length() > 0);
        // An app that takes shared images is installed.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "ShareActivity";
        // Registered for the exact intent the share button sends, so the button's intent resolves
        // and is recorded as started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), sharer);
        click(share.getView().findViewById(R.id.button3));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        PromotionMineFragment mine = PromotionMineFragment.newInstance();
        host(mine);
        RecyclerView list = mine.getView().findViewById(R.id.recycleView);
        // The invitees load asynchronously; the loop then ORs over every row, so the invitee may
        // appear anywhere in the list.
        waitFor("the invitees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            listed |= invitee.equals(((ApiUser) ((BaseQuickAdapter) list.getAdapter()).getItem(i)).getUserName());
        }
        assertTrue(listed);
    }

    /** The level badges: below 2, 2, 5, 10 and 20 invitees step the left and right badges up. */
    @Test
    public void levelThresholds() throws Exception {
        // Each case is {invitees, left badge, right badge}: under 2 is v1/v2, 2 to 4 is v2/v3, 5
        // to 9 is v3/v4, 10 to 19 is v4/v5, and from 20 both are v5.
        int[][] cases = {
                {1, R.mipmap.ic_promotion_center_v1, R.mipmap.ic_promotion_center_v2},
                {2, R.mipmap.ic_promotion_center_v2, R.mipmap.ic_promotion_center_v3},
                {4, R.mipmap.ic_promotion_center_v2, R.mipmap.ic_promotion_center_v3},
                {5, R.mipmap.ic_promotion_center_v3, R.mipmap.ic_promotion_center_v4},
                {10, R.mipmap.ic_promotion_center_v4, R.mipmap.ic_promotion_center_v5},
                {19, R.mipmap.ic_promotion_center_v4, R.mipmap.ic_promotion_center_v5},
                {20, R.mipmap.ic_promotion_center_v5, R.mipmap.ic_promotion_center_v5},
        };
        for (int[] c : cases) {
            // A fresh user and a fresh screen per case, so no badge carries over from the previous
            // count.
            MyApplication.apiUser = new ApiUser().setInviteCode("AB12").setInviteUsers(c[0]);
            PromotionCenterFragment centre = (PromotionCenterFragment) PromotionCenterFragment.newInstance();
            SupportActivity activity = host(centre);
            ImageView left = centre.getView().findViewById(R.id.imageViewLevelLeft);
            ImageView right = centre.getView().findViewById(R.id.imageViewLevelRight);
            // The message names the count, so a failure shows which threshold broke.
            assertEquals("left at " + c[0], color(activity.getDrawable(c[1])), color(left.getDrawable()));
            assertEquals("right at " + c[0], color(activity.getDrawable(c[2])), color(right.getDrawable()));
        }
    }

    /** Each level badge is a shape of its own colour. */
    private static int color(Drawable drawable) {
        // Throws ClassCastException if the badge is not a GradientDrawable.
        return ((android.graphics.drawable.GradientDrawable) drawable).getColor().getDefaultColor();
    }

    /** The poster's code is white on black, so the reader is given the inverted image. */
    private static String decode(Drawable drawable) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // getPixels fills the array row by row with the bitmap's width as stride, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels).invert()))).getText();
    }
}
