/*
 * Builds one page of an MZBanner, showing a center-cropped image and a title for a Vod. createView
 * inflates the page and keeps its views, and onBind records the Vod and loads its large image with
 * Glide. The image's click handler reads that recorded Vod, so a click always acts on the item
 * bound last. A regular item opens PlayerActivity with its host and URL, while an ad opens its URL
 * through an ACTION_VIEW intent.
 */
package com.selbenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selbenix.app.R;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.view.activity.PlayerActivity;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerViewHolder implements MZViewHolder<Vod> {

    private AppCompatImageView imageView;
    private AppCompatTextView titleView;

    private Vod vod;

    @Override
    public View createView(Context context) {

        // Inflated with a null root, so the item's root layout params are not applied against a
        // parent; the two child views are kept in fields for onBind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        imageView = view.findViewById(R.id.banner_image);
        titleView = view.findViewById(R.id.banner_tile);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnClickListener(v -> onImageClick(v));

        return view;
    }

    /**
     * Does nothing until onBind has stored a Vod. An ad is dropped silently when no activity
     * resolves its ACTION_VIEW intent, which avoids ActivityNotFoundException.
     */
    private void onImageClick(View v) {
        if (v.getContext() != null) {
            if (vod != null) {
                if (!vod.isAd()) {
                    PlayerActivity.start(v.getContext(), vod.getHost(), vod.getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vod.getUrl()));
                    if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onBind(Context context, int position, Vod data) {
        // Position -1 skips the whole bind, so the previous image, title and vod stay in place.
        if (position != -1) {
            vod = data;
            if(vod!=null) {
                // An empty title leaves the previously shown text unchanged.
                if (!TextUtils.isEmpty(data.getTitle())) {
                    titleView.setText(data.getTitle());
                }
            }
            // Shows the loading image until the load ends and the error image on failure, and
            // caches both the source and the resized image on disk.
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.mipmap.img_loading)
                    .priority(Priority.HIGH)
                    .error(R.mipmap.img_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            try {
                Glide.with(context).load(vod.getMaxImgUrl()).apply(myOptions).into(imageView);
            } catch (Exception e) {
            }
        }
    }

}
