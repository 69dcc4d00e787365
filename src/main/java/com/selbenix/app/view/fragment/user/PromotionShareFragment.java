/*
 * Shows a promotion page with the user's invite code and a QR code built from the app's invite URL
 * plus that code, and lets the user save or share a screenshot of the page. Views are bound when
 * the view is created, and the invite code is read or fetched on every resume. The code is cached
 * on the shared MyApplication.apiUser, so later resumes and the button checks reuse it. Both
 * button actions write the same IMG_<code>.jpg file in the camera directory, so a fresh save is
 * also what later shares pick up.
 */
package com.selbenix.app.view.fragment.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.QrCodes;
import com.selbenix.app.tool.CameraDirs;
import com.selbenix.app.tool.ImageSaver;
import com.selbenix.app.view.fragment.BaseFragment;
import com.tarek360.instacapture.Instacapture;
import com.tarek360.instacapture.listener.ScreenCaptureListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.jsoup.internal.StringUtil;

/**
 * 推广分享页
 */
public class PromotionShareFragment extends BaseFragment {


    /**
     * The binding class sets these fields and nulls them on unbind, so the async callbacks check
     * them for null before touching the UI.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.textViewInviteCode)
    TextView textViewInviteCode;
    @BindView(R.id.textView1SiteUrl)
    TextView textView1SiteUrl;
    /**
     * Holds the current binding and is replaced each time onCreateView binds.
     */
    Unbinder unbinder;
    /**
     * The inflated layout is kept across view recreation, so it is built only once per fragment
     * instance.
     */
    private View rootView;

    public static PromotionShareFragment newInstance() {
        return new PromotionShareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused view: it is bound again because onDestroyView unbound it, and it is detached from
        // its old parent because a view can have only one parent. It is then returned without
        // running the toolbar and site-text setup again.
        if (null != rootView) {
            unbinder = ButterKnife.bind(this, rootView);
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // First creation inflates without attaching, binds, sets up the toolbar and site text,
        // then wraps the view in the swipe-back container.
        rootView = inflater.inflate(R.layout.fragment_promotion_share, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupToolbar(toolbar);
        initSiteUrl();
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a code cached after an earlier failure or elsewhere is picked
        // up and drawn.
        loadInviteCode();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding class throws IllegalStateException if it is unbound twice; the catch keeps
        // view destruction from failing.
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initSiteUrl() {
        textView1SiteUrl.setText(R.string.web_domain);
    }

    private void loadInviteCode() {

        // The invite URL comes from app-level data; without it no QR content can be built, so the
        // method shows a message and stops.
        String inviteUrl = MyApplication.app.getApp().getInviteUrl();

        if (StringUtil.isBlank(inviteUrl)) {
            Snackbar.make(toolbar,"请重新打开,获取数据失败",Snackbar.LENGTH_LONG).show();
            return;
        }


        // The API is called only when no code is cached; otherwise the cached code is drawn right
        // away.
        if (StringUtil.isBlank(MyApplication.apiUser.getInviteCode())) {

            ApiClient.INSTANCE.getMeijuniaoApi()
                    .getInviteCode("App.User.GetInviteCode")
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // The response arrives as Object and is cast to ApiUser.
                            saveInviteCode((ApiUser) o);
                        }

                        public void saveInviteCode(ApiUser user) {
                            // Caching the code on the shared user makes later resumes take the
                            // cached branch and lets clicks pass checkInviteInfo.
                            MyApplication.apiUser.setInviteCode(user.getInviteCode());
                            // The response may arrive after the view was unbound, when these
                            // fields are null; the code is then cached but nothing is drawn.
                            if (textViewInviteCode != null)
                                textViewInviteCode.setText(MyApplication.apiUser.getInviteCode());
                            if (imageView != null)
                                generateQrCode(inviteUrl + MyApplication.apiUser.getInviteCode());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (toolbar != null)
                                Snackbar.make(toolbar, "获取邀请码失败", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        } else {
            // QR content is the URL directly followed by the code, so a URL "U" and code "AB12"
            // give "UAB12".
            if (textViewInviteCode != null)
                textViewInviteCode.setText(MyApplication.apiUser.getInviteCode());
            generateQrCode(inviteUrl + MyApplication.apiUser.getInviteCode());
        }

    }


    @OnClick({R.id.button2, R.id.button3})
    public void onViewClicked(View view) {

        // Both actions name the image after the code and capture the page showing its QR, so they
        // stay blocked until both the URL and the code exist.
        if(!checkInviteInfo()){
            return;
        }

        switch (view.getId()) {
            case R.id.button2://保存二维码
                saveShareImage();
                break;
            case R.id.button3://分享
                shareImage();
                break;
        }
    }

    private boolean checkInviteInfo() {
        // 检测邀请码和邀请域名是否获取到
        String inviteUrl = MyApplication.app.getApp().getInviteUrl();
        String inviteCode = MyApplication.apiUser.getInviteCode();
        if(StringUtil.isBlank(inviteUrl)|| StringUtil.isBlank(inviteCode)){
            Snackbar.make(toolbar,"请重新打开,获取数据失败",Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void saveShareImage() {
        String inviteCode = MyApplication.apiUser.getInviteCode();
        File dir = CameraDirs.getCameraDir();
        // This is the same path shareImage uses, so saving replaces the file that sharing reuses.
        File imageFile = new File(dir, "IMG_"+inviteCode+".jpg");
        //如果文件已经存在，删除
        if (imageFile.exists()) {
            // The old file is removed first, so a failed capture leaves no stale image under this
            // name.
            imageFile.delete();
        }
        // The activity screenshot is taken asynchronously; the listener writes it as JPEG and
        // reports the result on the toolbar.
        Instacapture.INSTANCE.capture(getActivity(), new ScreenCaptureListener() {
            @Override
            public void onCaptureStarted() {
            }

            @Override
            public void onCaptureFailed(Throwable e) {
                Snackbar.make(toolbar, "保存失败", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onCaptureComplete(Bitmap bitmap) {
                ImageSaver.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
                Snackbar.make(toolbar, "保存成功,请选择分享", Snackbar.LENGTH_LONG).show();
            }
        }, toolbar);

    }

    private void shareImage() {
        String inviteCode = MyApplication.apiUser.getInviteCode();
        File dir = CameraDirs.getCameraDir();
        File imageFile = new File(dir, "IMG_"+inviteCode+".jpg");

        //如果图片存在 并且 文件修改时间在 60 小时内 ,分享图片
        if (imageFile.exists() ) {
            // The reuse window is 3,600,000 ms × 60 = 216,000,000 ms, or 60 hours. A file modified
            // 2 hours ago is shared as it is, while one from 3 days ago is captured again.
            if(System.currentTimeMillis()-imageFile.lastModified()<3600_000*60L){
                Utils.shareImageFile(getContext(), imageFile);
                return;
            }
        }

        //否则直接截图
        Instacapture.INSTANCE.capture(getActivity(), new ScreenCaptureListener() {
            @Override
            public void onCaptureStarted() {
            }

            @Override
            public void onCaptureFailed(Throwable e) {
                Snackbar.make(toolbar, "保存失败", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onCaptureComplete(Bitmap bitmap) {
                ImageSaver.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
                Utils.shareImageFile(getContext(), imageFile);
            }
        }, toolbar);

    }

    /**
     * Draws white modules on black at size 1200 into imageView, which must be bound when this
     * runs.
     */
    private void generateQrCode(String urlWithCode) {
        new QrCodes.QrCodeBuilder(urlWithCode)
                .setForegroundColor(Color.WHITE)
                .setBackgroundColor(Color.BLACK)
                .setSize(1200)
                .into(imageView);
    }

}
