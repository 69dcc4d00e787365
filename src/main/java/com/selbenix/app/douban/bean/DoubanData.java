/*
 * One row of a 3-column movie grid. Type 1 carries only a heading and type 2 carries a Vod that
 * holds the movie's fields. DoubanLoader.parse builds only type-2 rows, each with a null title.
 */
package com.selbenix.app.douban.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbenix.app.bean.Vod;

/**
 * 豆瓣列表的一行(DoubanMovieAdapter): 1 标题, 2 影片(title/score/subtitle/remarks/imgUrl 用 Vod 表示)。
 */
public class DoubanData implements MultiItemEntity {
    private String title;
    private Vod doubanMovie;
    private int itemType;

    public DoubanData(String title, Vod doubanMovie, int itemType) {
        this.title = title;
        this.doubanMovie = doubanMovie;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 3 列网格: 标题占满一行, 影片每行三个。
     */
    public int getSpanSize() {
        // Any itemType other than 1 takes one column, not only type 2.
        return itemType == 1 ? 3 : 1;
    }

    public String getTitle() {
        return title;
    }

    public Vod getDoubanMovie() {
        return doubanMovie;
    }
}
