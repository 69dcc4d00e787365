/*
 * Main-thread callbacks StringPresenter uses for titles, error messages and the end of loading.
 */
package com.selbenix.app.mvp.view;

import java.util.List;

public interface StringView {
    void showStrings(List<String> strings);

    void showError(String msg);

    void hideLoading();
}
