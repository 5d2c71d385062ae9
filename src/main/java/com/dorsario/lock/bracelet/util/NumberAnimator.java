/*
 * Animates a TextView counting up to a numeric value in ticks posted on a Handler, and runs
 * callbacks on an Activity's UI thread.
 */
package com.dorsario.lock.bracelet.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import java.util.Random;

/**
 * 计步数字动画
 */
public class NumberAnimator {


    public interface UiAction {
        void run();
    }

    /**
     * Does nothing when the activity is null.
     */
    public static void runOnUiThread(Activity context, UiAction uiAction) {
        if (context!=null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiAction.run();
                }
            });
        }
    }




    /**
     * For a null, empty or zero value, shows a zero text and returns null. Otherwise the value is
     * scaled to an integer tmp (hundredths for decimals), shown over 50 ticks 50 ms apart, and the
     * posted runnable is returned so the caller can cancel it.
     */
    public static Runnable startCountAnimation(final boolean isDecimal, final TextView textview, final String value, final Handler handler) {
        Runnable runnable = null;
        if (value==null || value.equals("0") || value.equals("0.00")||"".equals(value)) {
            if (isDecimal) {
                textview.setText("0.00");
            } else {
                textview.setText("0");
            }
        }else {
            final int tmp = isDecimal ? (int) (Double.parseDouble(value) * 100) : Integer.parseInt(value);
            final double v1 = tmp / 50;
            // Below 100, v2 is 1 and the text counts up one unit per tick, capped at the value, so
            // "30" shows 1 to 30. From 100 up, each tick shows a random number in the band
            // count*v2 to (count+1)*v2; "1000" gives v2 = 20, so tick 2 shows 20 to 40.
            final double v2 = tmp > 50 ? v1 : 1;
            final int[] count = {0};
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (v2 <= 1) {
                        if (isDecimal) {
                            double v = Double.parseDouble((count[0] = count[0] + 1) * v2 / 100 + "");
                            double v1 = Double.parseDouble(value);
                            textview.setText("" + (v < v1 ? v : v1) + "");
                        } else {
                            int v = (int) ((count[0] = count[0] + 1) * v2);
                            textview.setText("" + (v >= tmp ? tmp : v) + "");
                        }
                    } else {
                        if (isDecimal) {
                            textview.setText((Double.parseDouble(randomNumberString(
                                    count[0] * (int) v2,
                                    (int) v2 * (count[0] = count[0] + 1))) / 100) + "");
                        } else {
                            textview.setText(randomNumberString(
                                    count[0] * (int) v2,
                                    (int) v2 * (count[0] = count[0] + 1)));
                        }
                    }
                    // The repost comes before the check, so removeCallbacks at tick 50 cancels it
                    // and the exact value is the last text shown.
                    handler.postDelayed(this, 50);
                    if (count[0] == 50) {
                        textview.setText("" + value + "");
                        handler.removeCallbacks(this);
                    }
                }
            };
            handler.postDelayed(runnable, 50);
        }
        return runnable;
    }

    public static String randomNumberString(int start, int end) {
        Random random = new Random();
        // For start > 0 the result lies in start..end; for start 0 it lies in 0..end-1.
        return String.valueOf(random.nextInt(end) % (end - start + 1) + start);
    }
}
