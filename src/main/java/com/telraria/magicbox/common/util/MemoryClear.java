package com.telraria.magicbox.common.util;

import android.os.CountDownTimer;

/**
 * Asks the VM to free memory once the given time has passed.
 */
public class MemoryClear extends CountDownTimer {

    public MemoryClear(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        System.gc();
    }
}
