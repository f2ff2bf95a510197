/*
 * Supplies the colours, text, sizes and timing that QrCodeForegroundView draws over the camera
 * preview. The framing rectangle comes from CameraManager, so CameraManager.init must have run
 * before this view draws; several positions are derived from that rectangle and from the display.
 */
package com.google.zxing.preview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.google.zxing.camera.CameraManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;

public class QrCodeForegroundPreview extends QrCodeForegroundView {
	private Context context;

	public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getCornerHeight() {
		// The corner height tracks the framing rectangle's height and is paired with a corner
		// width of 1.
		return getPreviewFramingRect().height();
	}

	@Override
	protected int getCornerWidth() {
		return 1;
	}

	@Override
	protected int getFrameLineColor() {
		return res.getColor(R.color.primary_light_fc6);
	}

	@Override
	protected long getInvaliteTime() {
		return 20;
	}

	@Override
	protected int getMaskColor() {
		return res.getColor(R.color.zxing_preview_bg);
	}

	@Override
	protected int getOpaque() {
		// 255 is full alpha on the 0 to 255 scale.
		return 255;
	}

	@Override
	protected int getPointColor() {
		return res.getColor(R.color.possible_result_points);
	}

	@Override
	protected Rect getPreviewFramingRect() {
		return CameraManager.get().getPreviewFramingRect();
	}

	@Override
	protected int getResultColor() {
		return res.getColor(R.color.result_view);
	}

	@Override
	protected String getScanText() {
		return res.getString(R.string.scan_tip);
	}

	@Override
	protected int getScanTextColor() {
		return getResources().getColor(R.color.primary_light_fc6);
	}

	@Override
	protected int getScanTextLeft() {
		WindowManager wm = (WindowManager) getContext()  
			.getSystemService(Context.WINDOW_SERVICE);  
		// This is the horizontal centre of the display; for example, 540 on a screen 1080 pixels
		// wide.
		return wm.getDefaultDisplay().getWidth() / 2;
	}

	@Override
	protected int getScanTextSize() {
		return (int) res.getDimension(R.dimen.common_font_fs4);
	}

	@Override
	protected int getScanTextTop() {
		// Places the tip 30 dp, converted to pixels, below the framing rectangle; for example,
		// with a bottom of 900 and a density of 3, the top is about 990.
		return getPreviewFramingRect().bottom + DensityUtils.dip2px(context, 30.0F);
	}

	@Override
	protected String getScanType() {
		return "zxing";
	}

	@Override
	protected boolean showResultPoints() {
		return false;
	}
}
