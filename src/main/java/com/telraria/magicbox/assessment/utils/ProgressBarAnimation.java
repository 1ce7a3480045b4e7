/*
 * Animates a ProgressBar from one value to another by setting its progress on each animation
 * frame.
 */
package com.telraria.magicbox.assessment.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {

    private float from, to;
    private ProgressBar progressBar;

    public ProgressBarAnimation(float from, float to, ProgressBar progressBar) {
        this.from = from;
        this.to = to;
        this.progressBar = progressBar;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Linear interpolation: from 20 to 80 at time 0.5 gives 50. The cast to int truncates, so
        // 49.9 shows as 49.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);

    }

}
