/*
 * Carries one listing page from parseVodResult: the videos as VodData rows and the filter groups,
 * each an inner list whose first entry is the 'all' choice.
 */
package com.selbenix.app.network.bean;

import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.VodData;

import java.util.List;

public class VodResult {
    private List<VodData> vods;
    private List<List<Filter>> filterGroups;

    public List<VodData> getVods() {
        return vods;
    }

    public void setVods(List<VodData> vods) {
        this.vods = vods;
    }

    public List<List<Filter>> getFilterGroups() {
        return filterGroups;
    }

    public void setFilterGroups(List<List<Filter>> filterGroups) {
        this.filterGroups = filterGroups;
    }
}
