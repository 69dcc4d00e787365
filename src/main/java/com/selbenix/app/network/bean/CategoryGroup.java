/*
 * Holds one group of filter categories as parseCategoryGroups builds it: the group id and its
 * categories. Each category carries its own id and a filter list.
 */
package com.selbenix.app.network.bean;

import com.selbenix.app.bean.Filter;

import java.util.List;

public class CategoryGroup {
    private int id;
    private List<Category> categories;

    public static class Category {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Stays null when the source listed at most one value, so readers must handle a null list.
         */
        private List<Filter> filters;

        public List<Filter> getFilters() {
            return filters;
        }

        public void setFilters(List<Filter> filters) {
            this.filters = filters;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
