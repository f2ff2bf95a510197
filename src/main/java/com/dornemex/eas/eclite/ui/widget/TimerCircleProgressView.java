/*
 * A countdown drawn as a ring with remaining time in the centre, on top of an ImageView.
 * setDuration takes seconds, stores milliseconds and restarts a ProgressCountDownTimer that ticks
 * every 100 ms and reports through setProgress. onDraw draws a full base arc, then a second arc
 * whose sweep shrinks as the position grows, with the position formatted as mm:ss in the centre.
 * The timer is cancelled on restart and when the view is detached.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 圆形画笔进度条
 *
 */
public class TimerCircleProgressView extends ImageView {

    private int maxProgress;
    /**
     * ProgressHandler receives this view.
     */
    Handler handler = new ProgressHandler(this);
    private Paint bgPaint;
    private Paint firstPaint;
    private Paint secondPaint;
    private RectF arcRect;
    private float mStrokeWidth = 8F; // 圆形画笔宽度
    /**
     * Current position in milliseconds, formatted as the centre text and used to shorten the
     * second arc.
     */
    private int mCurrentPosition = 0;
    //倒计时时间，毫秒数
    private int mDuration = 0;
    ProgressCallback callback;
    private Paint textPaint = new Paint();
    /**
     * Set to UTC in the constructor, so a millisecond count formats as minutes and seconds with no
     * local offset: 90000 becomes "01:30".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private CountDownTimer countDownTimer = null;

    /**
     * 进城条结束回调
     *
     */
    public interface ProgressCallback {
        public void finish();
    }

    public TimerCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //底色画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(mStrokeWidth);
        bgPaint.setColor(Color.TRANSPARENT);

        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setStrokeWidth(mStrokeWidth);
        firstPaint.setColor(getResources().getColor(R.color.first_progress_color));

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStrokeWidth(mStrokeWidth);
        secondPaint.setColor(getResources().getColor(R.color.second_progress_color));

        arcRect = new RectF();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(null);
        textPaint.setShader(null);
        textPaint.setFakeBoldText(true);//设置是否为粗体文字
        textPaint.setTextSize(DensityUtils.convertSize(context, context.getResources().getDimensionPixelSize(R.dimen.timer_text_size)));//字体大小

        textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        textPaint.setUnderlineText(false);
        textPaint.setColor(getResources().getColor(R.color.list_item_dept));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Cancels any running timer, resets the position to 0, then starts a new one. Its total length
     * is one interval longer than the duration: 30 s at 100 ms gives 30100 ms.
     */
    private void startCountDown(long duration, long progressInterval) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setProgress(0, 100);
        long totalTime = duration + progressInterval;
        countDownTimer = new ProgressCountDownTimer(this, totalTime, progressInterval, progressInterval);
        countDownTimer.start();
    }

    /**
     * ascent is negative, so this adds up the full line height above and below the baseline.
     */
    private int getTextHeight() {
        return (int) (-textPaint.ascent() + textPaint.descent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer updates a view that has left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 获取进城条完成回调
     *
     */
    public ProgressCallback getCallback() {
        return callback;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getProgress() {
        return mCurrentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset by half the stroke width so the stroke stays inside the view's bounds.
        arcRect.set(0 + (mStrokeWidth / 2), 0 + (mStrokeWidth / 2), getWidth() - (mStrokeWidth / 2),
                getHeight() - (mStrokeWidth / 2));
        canvas.drawOval(arcRect, bgPaint);

        // With no duration set, only the transparent base oval is drawn, which also keeps the
        // division below off zero.
        if (mDuration != 0) {
            // Together with the next lines, this centres the text in the ring: x ends at centreX
            // minus half the text width, and the baseline sits half a line height above centreY
            // plus the ascent.
            int x = (int) arcRect.right - (int) textPaint.measureText(timeFormat.format(mCurrentPosition));
            int y = (int) arcRect.bottom + (int) -textPaint.ascent() - getTextHeight();

            x -= ((int) arcRect.width() >> 1) - ((int) textPaint.measureText(timeFormat.format(mCurrentPosition)) >> 1);
            y -= ((int) arcRect.height() >> 1) - (getTextHeight() >> 1);
            //刻度背景画笔
            canvas.drawArc(arcRect, 270, 360, false, firstPaint);
            //刻度画笔
            canvas.drawArc(arcRect, 270, (360 * (mDuration - mCurrentPosition) / mDuration), false, secondPaint);
            //剩余时长的文字
            canvas.drawText(timeFormat.format(mCurrentPosition), x, y, textPaint);
        }
    }

    /**
     * 设置进城条完成回调
     *
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置倒计时时长（秒）
     */
    public void setDuration(int duration) {
        // For example, 30 seconds becomes 30000 ms, followed by a countdown that ticks every 100
        // ms.
        mDuration = duration * 1000;
        startCountDown(mDuration, 100);
    }

    /**
     * 设置进度条位置
     */
    public void setProgress(int progress) {
        mCurrentPosition = progress;

        // A position past the duration is stored, but does not trigger a redraw.
        if (mCurrentPosition <= mDuration) {
            invalidate();
        }
    }

    /**
     * 设置进度条位置
     */
    public void setProgress(int progress, int maxProgress) {
        // Same as setProgress(int), and it also stores the given maximum.
        mCurrentPosition = progress;
        this.maxProgress = maxProgress;
        if (mCurrentPosition <= mDuration) {
            invalidate();
        }

    }

}
