/*
 * A row for a multi-type list: itemType picks the layout and getSpanSize picks its width. Rows
 * cannot change once built, since the class has no setters.
 */
package com.selbenix.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 搜索页的一行(SearchKeyAdapter): 1 历史标题, 2 历史关键字, 3 热门标题, 4 热门关键字。
 */
public class SearchKesData implements MultiItemEntity {
    private String searchHistoryTitle;
    private SearchKey searchHistory;
    private String searchKeyTitle;
    private String searchKey;
    private int itemType;

    public SearchKesData(String searchHistoryTitle, SearchKey searchHistory, String searchKeyTitle, String searchKey, int itemType) {
        this.searchHistoryTitle = searchHistoryTitle;
        this.searchHistory = searchHistory;
        this.searchKeyTitle = searchKeyTitle;
        this.searchKey = searchKey;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 12 列网格: 历史关键字每行四个, 其余占满一行。
     */
    public int getSpanSize() {
        // In a 12-column grid, a span of 3 fits 12 / 3 = 4 history keywords per line. Every other
        // type, including any number outside 1 to 4, spans all 12 columns.
        return itemType == 2 ? 3 : 12;
    }

    public String getSearchHistoryTitle() {
        return searchHistoryTitle;
    }

    public SearchKey getSearchHistory() {
        return searchHistory;
    }

    public String getSearchKeyTitle() {
        return searchKeyTitle;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
