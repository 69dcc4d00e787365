/*
 * Main-thread callbacks through which PlayerPresenter reports players, errors and the end of
 * loading.
 */
package com.selbenix.app.mvp.view;

import com.selbenix.app.bean.Player;

import java.util.List;

public interface PlayerView {
    void showPlayers(List<Player> players);

    void showError(String msg);

    void hideLoading();
}
