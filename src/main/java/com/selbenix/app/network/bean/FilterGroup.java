/*
 * Wraps a filter list passed in at construction; it keeps that same list and only returns it
 * afterwards.
 */
package com.selbenix.app.network.bean;

import com.selbenix.app.bean.Filter;

import java.util.List;

public class FilterGroup {

    public List<Filter> getFilters() {
        return filters;
    }

    private List<Filter> filters;
    public FilterGroup(List<Filter> filters) {
        this.filters = filters;
    }
}
