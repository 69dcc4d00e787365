package com.selbenix.app.view.activity;

import static com.selbenix.app.upnp.control.ClingPlayControlTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.R;
import com.selbenix.app.upnp.lebo.LeboUtils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.view.dialog.DeviceLeboDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LeboPNPActivityTest {

    private ServiceController<ClingUpnpService> serviceController;
    private ActivityController<LeboPNPActivity> activityController;

    @After
    public void tearDown() {
        activityController.pause().stop().destroy();
        serviceController.unbind().destroy();
    }

    @Test
    public void theBindWithPlaceholderCredentialsIsRefusedSoNoTvIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LeboUtils.init(app);
        serviceController = Robolectric.buildService(ClingUpnpService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClingUpnpService.class), serviceController.get().onBind(null));

        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        LeboPNPActivity.start4(player, "http://media.vod.example/ep.mp4", "第1集", "");
        Intent intent = shadowOf(player).getNextStartedActivity();
        activityController = Robolectric.buildActivity(LeboPNPActivity.class, intent).setup();
        LeboPNPActivity activity = activityController.get();
        await(() -> "搜索不到，可以尝试重启TV或盒子再搜索".equals(ShadowToast.getTextOfLatestToast()));
        DeviceLeboDialog dialog = (DeviceLeboDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView devices = dialog.getView().findViewById(R.id.device_recycler);
        assertEquals(0, devices.getAdapter().getItemCount());

        // With no TV chosen, a control opens the search again, which is refused the same way.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.img_play).performClick();
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(dialog.isAdded());
        assertEquals("搜索不到，可以尝试重启TV或盒子再搜索", ShadowToast.getTextOfLatestToast());
    }
}
