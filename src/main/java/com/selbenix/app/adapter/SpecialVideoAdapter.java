/*
 * Builds a topic detail page as one multi-type list. Type 1 is the topic header, types 2 to 5 are
 * video cards in four layouts, and type 6 is a category title. convert hands every row to
 * bindSpecialVideo, which switches on the view type and reads getSpecial, getVideo or the
 * type-title fields of SpecialData to match. Images load through the fragment passed in, which
 * stays null if none is given.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.SpecialData;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.view.mediumtextview.MediumTextView;

import java.util.List;

public class SpecialVideoAdapter extends BaseMultiItemQuickAdapter<SpecialData, BaseViewHolder> {

    private Fragment fragment;
    public SpecialVideoAdapter(Fragment fragment, List<SpecialData> data) {
        super(data);
        if (fragment != null) {
             this.fragment = fragment;
        }
        addItemType(1, R.layout.item_video_special);
        addItemType(2, R.layout.item_video);
        addItemType(5, R.layout.item_minvideo);
        addItemType(4, R.layout.item_mediumvideo);
        addItemType(3, R.layout.item_maxvideo);
        addItemType(6, R.layout.item_home_type_title);//分类标题
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialData item) {
        bindSpecialVideo(helper,item);
    }

    protected void bindSpecialVideo(BaseViewHolder helper, SpecialData data) {
        switch (helper.getItemViewType()) {
            case 1:

                helper.setText(R.id.special_title, data.getSpecial().getTitle());
                // getAddTime is treated as seconds and scaled to milliseconds before formatting,
                // so 90 becomes 90000. The long literal makes the multiplication run in long
                // arithmetic.
                helper.setText(R.id.special_other, "添加时间：" + Utils.formatDateTime(data.getSpecial().getAddTime() * 1000L));
                if(data.getSpecial().getScore() != 0 && data.getSpecial().getScore() != 0d){
                    helper.setVisible(R.id.special_score,true);
                    helper.setText(R.id.special_score, "评分：" + data.getSpecial().getScore());
                }
                // special_content is cast to MediumTextView, so the header layout must declare
                // that view type under this id.
                MediumTextView content = (MediumTextView) helper.getView(R.id.special_content);
                content.setText(data.getSpecial().getContent());
                Utils.loadImageWithPlaceholder(fragment,helper.getView(R.id.special_log), data.getSpecial().getLogImg());
                Utils.loadRoundedImage(fragment,helper.getView(R.id.special_img), data.getSpecial().getImgUrl(),16);
                break;
            case 3:
            case 4:
            case 2:
            case 5:
                // Subtitle, score and remarks are each shown only when non-empty and set to GONE
                // otherwise, following the same setGone rule.
                helper.setText(R.id.subtitle, data.getVideo().getSubtitle());
                helper.setGone(R.id.subtitle, !TextUtils.isEmpty(data.getVideo().getSubtitle()));
                helper.setText(R.id.score, data.getVideo().getScore());
                helper.setGone(R.id.score, !TextUtils.isEmpty(data.getVideo().getScore()));
                helper.setText(R.id.remarks, data.getVideo().getRemarks());
                helper.setGone(R.id.remarks, !TextUtils.isEmpty(data.getVideo().getRemarks()));
                helper.setText(R.id.title, data.getVideo().getTitle());
                // Only type 5 rows prefer the large image, and only when getMaxImgUrl is non-empty
                // and starts with "http". In every other case, including a type 5 row with an
                // empty or non-http large URL, getImgUrl is loaded.
                if(helper.getItemViewType() == 5 && !TextUtils.isEmpty(data.getVideo().getMaxImgUrl()) && data.getVideo().getMaxImgUrl().startsWith("http")){
                    Utils.loadImageWithPlaceholder(fragment,helper.getView(R.id.vod_imageView),data.getVideo().getMaxImgUrl());
                }else{
                    Utils.loadImageWithPlaceholder(fragment,helper.getView(R.id.vod_imageView),data.getVideo().getImgUrl());
                }
                break;
            case 6:
                helper.setText(R.id.type_title,data.getType_title_title());
                // A category without its own image gets the bundled ic_douban_ico icon when its
                // title contains "豆瓣"; other titles clear the image.
                if(!TextUtils.isEmpty(data.getType_img())){
                    Utils.loadCircleImage(fragment,helper.getView(R.id.type_img),data.getType_img());
                }else{
                    if(data.getType_title_title().contains("豆瓣")){
                        Utils.loadCircleImage(fragment,helper.getView(R.id.type_img),Integer.valueOf(R.drawable.ic_douban_ico));
                    }else{
                        // Clearing the drawable keeps a recycled title row from showing the
                        // previous category's icon.
                        helper.setImageDrawable(R.id.type_img, null);
                    }
                }
                break;
        }
    }
}
