package com.telraria.magicbox.explore.contract;

/**
 * Contract class for the Explore screen
 */
public interface ExploreContract {

    interface Presenter {
        void callExploreSearchProductService();
    }

    interface View {
    }
}
