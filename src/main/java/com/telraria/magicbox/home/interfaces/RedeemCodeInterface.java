package com.telraria.magicbox.home.interfaces;

/**
 * Told by the redeem code and join class dialogs when the server accepted the code.
 */
public interface RedeemCodeInterface {
    void accessCodeAppliedSuccessfully();
}
