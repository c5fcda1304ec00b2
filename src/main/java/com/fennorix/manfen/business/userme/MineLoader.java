/*
 * Contract MinePresenter calls to start the load that MineModel performs.
 */
package com.fennorix.manfen.business.userme;

public interface MineLoader {
    void loadMineInfo();
}
