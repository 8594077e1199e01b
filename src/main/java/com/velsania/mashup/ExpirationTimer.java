/*
 * Counts down from a given duration and widens a bar view as time passes. The bar starts at width
 * zero and grows toward max as the remaining time shrinks. The caller attaches the bar with
 * setView; each tick then recomputes its width, and finishing or calling onCancel collapses it
 * back to zero.
 */
package com.velsania.mashup;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Un contador de tiempo personalizado con barra de progreso
 */
public class ExpirationTimer extends CountDownTimer {

    private long millisInFuture;
    private int max;
    View remainingTimeBackground;

    public ExpirationTimer(final long l, final int max) {
        // The second argument sets a 1 ms tick interval, so onTick, and with it a new bar width,
        // is requested every millisecond.
        super(l, 1);
        this.millisInFuture = l;
        this.max = max;
        // No view is attached yet during construction, so this call changes nothing; the bar only
        // updates once setView has run.
        updateView(l);
    }

    public void setView(View remainingTimeBackgroundH){
        this.remainingTimeBackground = remainingTimeBackgroundH;
    }

    //Al terminar:
    @Override public void onFinish() {
        // Reaching zero collapses the bar to width 0 rather than leaving it at max.
        if(remainingTimeBackground != null){
            remainingTimeBackground
                .setLayoutParams(new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    //Al cancelar
    public void onCancel(){
        if(remainingTimeBackground != null) {
            remainingTimeBackground
                    .setLayoutParams(new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
    //Al actualizar
    @Override public void onTick(final long l) {
        updateView(l);
    }

    //Actualizar visualmente
    private void updateView(final long l){
        // The width is the elapsed fraction of max, in pixels: with max 300 and millisInFuture
        // 10000, an l of 2500 gives 300 - 300 * 0.25 = 225. The float cast keeps the fraction from
        // truncating to 0 under integer division.
        if(remainingTimeBackground != null) {
            remainingTimeBackground.setLayoutParams(
                new RelativeLayout.LayoutParams(
                    (int) (max - (max * ((float) l / millisInFuture))),
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            );
        }
    }
}
