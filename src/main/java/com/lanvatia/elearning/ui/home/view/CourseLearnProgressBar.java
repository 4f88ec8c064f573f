/*
 * A custom view that draws a horizontal progress bar with a percentage badge. The view is a fixed
 * height with an orange background. A grey track is centred on its bottom edge, and an orange fill
 * covers the given percentage of the width. init sets the sizes, paints and badge bitmap once per
 * instance. setProgress stores the value and its "N%" label and requests a redraw. onDraw then
 * positions the badge at the fill's end and keeps it within the view.
 */
package com.lanvatia.elearning.ui.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.util.APKUtil;

public class CourseLearnProgressBar extends View {
	private Paint viewbgPaint = new Paint();
	private Paint bgOutRectPaint = new Paint();
	private Paint bgInRectPaint = new Paint();
	private Paint progressRectPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Bitmap progressBitmap;
	/**
	 * Used as the width only when the parent gives no width constraint.
	 */
	private int screenWidth;// 屏幕宽度
	private int viewHeight;// 整个图形显示高度
	private int rectHeight;// 主体图形显示高度
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * A percentage, expected to be 0 to 100; setProgress does not clamp it, so other values draw
	 * the fill and badge past the track.
	 */
	private int progress;

	private String text = "0%";
	private Paint textPaint = new Paint();
	private Rect textRect = new Rect();

	public CourseLearnProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CourseLearnProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CourseLearnProgressBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 设置图形显示的高度
		viewHeight = APKUtil.dip2px(getContext(), 40);

		// 设置矩形显示高度
		rectHeight = APKUtil.dip2px(getContext(), 20);

		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		// 设置整个View的背景色
		viewbgPaint.setColor(Color.parseColor("#ff4e00"));
		// 外层矩形边框色
		bgOutRectPaint.setColor(Color.parseColor("#d6d6d6"));
		bgOutRectPaint.setAntiAlias(true);
		// 矩形背景色
		bgInRectPaint.setColor(Color.parseColor("#e6e8e7"));
		bgInRectPaint.setAntiAlias(true);
		// 进度矩形色设置
		progressRectPaint.setColor(Color.parseColor("#ffa200"));
		progressRectPaint.setAntiAlias(true);
		borderPaint.setColor(Color.parseColor("#b6b6b6"));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setAntiAlias(true);
		// 进度百分数显示字体大小
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#ff4e00"));
		// Paint text size is in pixels, so unlike the dp heights above, it does not scale with
		// screen density.
		textPaint.setTextSize(18);

		// The badge bitmap is decoded once here, and its size is cached for the position maths in
		// onDraw.
		progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.percent_bg);
		bitmapWidth = progressBitmap.getWidth();
		bitmapHeight = progressBitmap.getHeight();
	}

	public void setProgress(int progress) {

		this.progress = progress;
		this.text = progress + "%";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Both AT_MOST and EXACTLY take the parent's size. The height is always viewHeight,
		// whatever the height spec asks for.
		int width = screenWidth;

		// wrap_content
		if (widthMode == MeasureSpec.AT_MOST) {
			width = widthSize;
		}
		// match_parent 精确值
		else if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		setMeasuredDimension(width, viewHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 设置整个背景透明
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 设置整个背景橙色
		canvas.drawRect(0, 0, this.getMeasuredWidth(), viewHeight, viewbgPaint);

		/** 内层背景 */
		RectF bgIn = new RectF(0, viewHeight - rectHeight / 2f,this.getMeasuredWidth(), viewHeight - rectHeight / 2f + rectHeight);
		canvas.drawRect(bgIn, bgInRectPaint);
		// The fill's right edge is width × progress / 100. For example, a width of 300 px at 50%
		// gives 150 px.
		RectF progressRect = new RectF(0, viewHeight - rectHeight / 2f, this.getMeasuredWidth() * progress / 100f, viewHeight - rectHeight / 2f + rectHeight);
		canvas.drawRect(progressRect, progressRectPaint);

		// The badge's left edge normally sits a third of its width before the fill end. With a
		// width of 300 and a bitmap of 60: 50% gives 150 − 20 = 130. At 5%, 15 < 20 pins it to 0.
		// At 95%, 285 + 20 > 300 puts its right edge on the fill end, at 225.
		float badgeX = this.getMeasuredWidth() * progress / 100f - bitmapWidth / 3f;
		if (this.getMeasuredWidth() * progress / 100f < bitmapWidth / 3f) {
			badgeX = 0;
		} else {
			if ((this.getMeasuredWidth() * progress / 100f + bitmapWidth / 3) > this.getMeasuredWidth()) {
				badgeX = this.getMeasuredWidth() * progress / 100f - bitmapWidth;
			}
		}

		canvas.drawBitmap(progressBitmap, badgeX, 0, null);
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		// The label is centred on the badge using its measured bounds, then raised 3 px.
		canvas.drawText(text, badgeX + bitmapWidth / 2f - textRect.centerX(),
				bitmapHeight / 2f - textRect.centerY()- 3 , textPaint);
	}

}
