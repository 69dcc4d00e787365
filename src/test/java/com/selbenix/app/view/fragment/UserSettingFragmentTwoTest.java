/*
 * Launches the whole app through PluginTestSupport, switches the bottom navigation to its fifth
 * tab and takes the UserSettingFragmentTwo found among the home fragment's children. The test
 * object subscribes to EventBus itself, so each FragmentEvent the tab posts when it opens a screen
 * is recorded in opened. tapGrid lays a grid out, clicks one cell and returns the class of the
 * screen that click added, or null. installs registers a handler with the shadow package manager
 * so that outgoing intents can resolve to an app. tearDown has to unregister, because the default
 * bus is process-wide and would keep calling an old test object.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.idle;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.fragment.user.PromotionCenterFragment;
import com.selbenix.app.view.fragment.user.PromotionMineFragment;
import com.selbenix.app.view.fragment.user.PromotionShareFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

/** The Mine tab, logged out and logged in, opening each screen; sharing the app image, the feedback page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSettingFragmentTwoTest {

    /**
     * Screens in the order their events were posted; only ever appended to.
     */
    private final List<BaseFragment> opened = new ArrayList<>();
    private UserSettingFragmentTwo mine;
    private SupportActivity activity;

    /**
     * Called by EventBus for each FragmentEvent posted while this object is registered.
     */
    @Subscribe
    public void onFragment(FragmentEvent event) {
        opened.add(event.getBaseFragment());
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApplication.apiUser = null;
        // The config supplies the feedback address and share image address used by the second
        // test.
        MyApplication.app = ApiClient.INSTANCE.getMeijuniaoApi().getApp("App.App.App", MyApplication.versionCode).blockingFirst();
        // Registered before launch, so events posted while the app starts are recorded too.
        EventBus.getDefault().register(this);
        activity = PluginTestSupport.launch();
        HomeMainFragment home = activity.findFragment(HomeMainFragment.class);
        // The five tabs are built asynchronously; setCurrentItem(4) is the fifth, counting from
        // zero.
        MineTestSupport.waitFor("the bottom tabs", () -> home.bottomNavigation.getItemsCount() == 5);
        home.bottomNavigation.setCurrentItem(4);
        idle();
        // get throws NoSuchElementException if the tab's fragment is not among the children.
        mine = (UserSettingFragmentTwo) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserSettingFragmentTwo).findFirst().get();
    }

    @After
    public void tearDown() {
        MineTestSupport.reset();
        EventBus.getDefault().unregister(this);
    }

    private Class<?> tapGrid(int listId, int position) {
        RecyclerView list = mine.getView().findViewById(listId);
        // The grid is laid out at a fixed size so the holder for the given position exists before
        // it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        int before = opened.size();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Comparing sizes before and after makes a tap that opens nothing return null instead of
        // an earlier screen.
        return opened.size() > before ? opened.get(opened.size() - 1).getClass() : null;
    }

    /**
     * Callers pass either a data URI or a MIME type; the handler is registered for exactly the
     * intent built here.
     */
    private void installs(String action, String data, String type) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        if (type != null) {
            intent.setType(type);
        }
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void gridOpensEachScreenAndLoginGates() throws Exception {
        // Logged out, the login layout shows, and its login and register links each open their own
        // screen.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.layoutLogin).getVisibility());
        click(mine.getView().findViewById(R.id.textViewLogin));
        assertEquals(UserLoginFragment.class, opened.get(opened.size() - 1).getClass());
        click(mine.getView().findViewById(R.id.textViewRegister));
        assertEquals(UserRegisterFragment.class, opened.get(opened.size() - 1).getClass());

        // The first grid's six cells open these screens in this order, positions 0 to 5.
        Class<?>[] first = {RecordFragment.class, DownLoadDoorFragment.class, CollectionFragment.class,
                PublicPluginsFragment.class, PluginsFragment.class, UserSettingFragment.class};
        for (int i = 0; i < first.length; i++) {
            assertEquals(first[i], tapGrid(R.id.recycleView1, i));
        }
        // In the third grid, cell 0 opens without login, while cells 1 and 2 send a logged-out
        // user to the login screen.
        assertEquals(PromotionCenterFragment.class, tapGrid(R.id.recycelView3, 0));
        assertEquals(UserLoginFragment.class, tapGrid(R.id.recycelView3, 1));
        assertEquals(UserLoginFragment.class, tapGrid(R.id.recycelView3, 2));

        MineTestSupport.logIn();
        // After logging in, the posted UserEvent makes the tab show the logged-in layout with the
        // user's phone.
        EventBus.getDefault().post(new UserEvent(-807));
        idle();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.layougLogined).getVisibility());
        assertEquals(MineTestSupport.PHONE, ((TextView) mine.getView().findViewById(R.id.textViewUsername)).getText().toString());
        click(mine.getView().findViewById(R.id.textViewUsername));
        assertEquals(UserInfoFragment.class, opened.get(opened.size() - 1).getClass());
        // The same two cells that sent the user to login now open the share and invitees screens.
        assertEquals(PromotionShareFragment.class, tapGrid(R.id.recycelView3, 1));
        assertEquals(PromotionMineFragment.class, tapGrid(R.id.recycelView3, 2));
    }

    @Test
    public void feedbackPageAndSharedAppImage() throws Exception {
        String feedback = MyApplication.app.getApp().getFeedbackTencent();
        // The feedback address is made resolvable, so the tap starts an activity with exactly that
        // URI as its data.
        installs(Intent.ACTION_VIEW, feedback, null);
        tapGrid(R.id.recycleView2, 0);
        assertEquals(Uri.parse(feedback), shadowOf(activity).getNextStartedActivity().getData());

        // Potato is not installed, so its download page is opened (here no app takes it: a message).
        tapGrid(R.id.recycleView2, 2);
        assertEquals("请检查浏览器是否安装", ShadowToast.getTextOfLatestToast());

        // The share image is fetched on the first tap and shared on a later one.
        String url = MyApplication.app.getApp().getShareImgUrl();
        // The cached image's name is the MD5 of its URL plus ".png"; deleting it forces the first
        // tap to fetch.
        File image = new File(Utils.getCacheDirPath(activity), Utils.md5(url) + ".png");
        image.delete();
        tapGrid(R.id.recycleView2, 1);
        assertEquals("分享图片更新中，请稍候再试", ShadowToast.getTextOfLatestToast());
        waitFor("the share image", () -> image.length() > 0);
        // A handler for shared images is added only once the file exists, so the next tap can
        // start the send intent.
        installs(Intent.ACTION_SEND, null, "image/*");
        tapGrid(R.id.recycleView2, 1);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image is shared as a content URI, not as a file path.
        assertEquals("content", send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }
}
