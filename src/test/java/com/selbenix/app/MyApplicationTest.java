package com.selbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.video.taurus.ExoMediaPlayer;
import com.selbenix.app.video.taurus.IjkPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestApplicationRunsInitAndTheDatabaseWorks() {
        // Robolectric creates SampleApplication from the manifest; Tinker hands it to MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertNotNull(MyApplication.myApplicationInstance);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());

        Vod vod = new Vod().setHost("api.vod.example").setUrl("42").setTitle("测试").setCollection(true)
                .setSaveCollectionTime(1000L);
        MyApplication.vodDao.insert(vod);
        MyApplication.vodDao.detachAll();
        Vod read = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq("42")).unique();
        assertEquals("测试", read.getTitle());
        assertTrue(read.isCollection());

        assertEquals(ExoMediaPlayer.class.getName(), PlayerConfig.getPlan(200).getClassPath());
        assertEquals(IjkPlayer.class.getName(), PlayerConfig.getPlan(100).getClassPath());
        // isIJKPlayer is reset at every start, so ExoPlayer is the default plan.
        assertEquals(200, PlayerConfig.getDefaultPlanId());
        // Every client the screens ask for is built, XiaoXiao's included.
        assertNotNull(ApiClient.INSTANCE.getMeijuniaoApi());
        assertNotNull(ApiClient.INSTANCE.getXiaoXiaoApi());
        // The clients that cache in httpcache share one cache: OkHttp takes one per directory.
        assertSame(ApiClient.INSTANCE.getMahuaOkHttpClient().cache(), ApiClient.INSTANCE.getNemoOkHttpClient().cache());
    }
}
