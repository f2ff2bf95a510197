/*
 * Fills the area below a sine curve that scrolls sideways. start runs a repeating animator whose
 * value is kept in phase, and each update redraws the view. onDraw rebuilds the curve from phase
 * and the current size.
 */
package com.galvonex.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.client.R;

/**
 * The moving wave at the foot of the login screens.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.login_wave));
    }

    public void start() {
        // Cancels any earlier animator first, so calling start twice leaves only one animator
        // updating phase.
        stop();
        // One full sine period of phase every 2000 ms, repeated forever, so the wave shifts one
        // view width every two seconds.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // Integer halves and quarters of height give centre and amplitude: height 100 puts the
            // curve between 25 and 75. Math.max keeps a zero width from dividing by zero.
            path.lineTo(x, (float) (height / 2 + height / 4 * Math.sin(2 * Math.PI * x / Math.max(width, 1) + phase)));
        }
        // Down to the bottom-right corner and back to the start, so the filled shape is the area
        // under the curve.
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
