/*
 * Renders the search screen as one multi-type list. Type 1 is the history header with a delete
 * button, type 2 the history tags, type 3 the keyword header, type 4 the numbered keywords, and
 * type 5 a row with no data bound. convert passes each row to bindSearchKey, which switches on the
 * view type. Keyword numbers come from state the adapter keeps across bind calls, so they follow
 * the order in which rows are first bound.
 */
package com.selbenix.app.adapter;

import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.SearchKesData;

import java.util.List;

/**
* 搜索关键字适配器
*/
public class SearchKeyAdapter extends BaseMultiItemQuickAdapter<SearchKesData,BaseViewHolder> {

    /**
     * keyCount is the last number handed out, and keySerials maps each keyword to its number. This
     * class never resets either one, so a keyword keeps its number for the adapter's lifetime even
     * if the list data changes.
     */
    private int keyCount = 0;
    private ArrayMap<String,Integer> keySerials = new ArrayMap<>();
    public SearchKeyAdapter(List<SearchKesData> data) {
        super(data);
        addItemType(1, R.layout.item_search_history_title);
        addItemType(2, R.layout.item_search_history);
        addItemType(3, R.layout.item_search_ket_title);
        addItemType(4, R.layout.item_search_key);
        addItemType(5, R.layout.item_mediumvideo);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchKesData item) {
        bindSearchKey(helper,item);
    }


    protected void bindSearchKey(BaseViewHolder holder, SearchKesData data) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.search_history_title, data.getSearchHistoryTitle());
                holder.addOnClickListener(R.id.search_delete_img);
                break;
            // Type 5 inflates item_mediumvideo but nothing is set on it here.
            case 5:
                break;
            case 2:
                holder.setText(R.id.tag_TextView, data.getSearchHistory().getKey());
                holder.addOnClickListener(R.id.tag_TextView);
                break;
            case 3:
                holder.setText(R.id.search_key_title, data.getSearchKeyTitle());
                break;
            case 4:
                // 按首次出现顺序给关键字编号
                if(!keySerials.containsKey(data.getSearchKey())){
                    // Keys bound in the order "a", "b", "a", "c" get 1, 2, 1, 3, because a keyword
                    // already in the map reuses its number.
                    keyCount++;
                    keySerials.put(data.getSearchKey(),keyCount);
                }
                int serial = keySerials.get(data.getSearchKey());
                // Numbers 1 to 3 each get their own background with txt_color_black4 text. Numbers
                // 4 and above share key_bg with txt_color_black2 text.
                if(serial == 1){
                    holder.getView(R.id.serial_textView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.key_one_bg));
                    holder.setTextColor(R.id.serial_textView,ContextCompat.getColor(mContext,R.color.txt_color_black4));
                }else if(serial == 2){
                    holder.getView(R.id.serial_textView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.key_two_bg));
                    holder.setTextColor(R.id.serial_textView,ContextCompat.getColor(mContext,R.color.txt_color_black4));
                }else if(serial == 3){
                    holder.getView(R.id.serial_textView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.key_three_bg));
                    holder.setTextColor(R.id.serial_textView,ContextCompat.getColor(mContext,R.color.txt_color_black4));
                }else{
                    holder.getView(R.id.serial_textView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.key_bg));
                    holder.setTextColor(R.id.serial_textView,ContextCompat.getColor(mContext,R.color.txt_color_black2));
                }
                holder.setText(R.id.serial_textView, ""+keySerials.get(data.getSearchKey()) );
                holder.setText(R.id.key_textView,data.getSearchKey());
                break;
        }
    }


}
