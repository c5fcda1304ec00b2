/*
 * Image view that paints a rounded-corner avatar. If a bitmap has been set, it is cropped to the
 * view size, rounded and centred. Otherwise, when text is set, it fills a rounded rectangle and
 * draws one centred character on it. The constructors read XML attributes into fields, and
 * refresh() then rebuilds both paints from those fields and invalidates the view. The public
 * setters only store values: colours and text size take effect at the next refresh(), while the
 * two image setters post a redraw themselves.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fennorix.android.AppResources;

public class UserHeadImage extends ImageView {

	/**
	 * Corner radius in pixels. It is used for both axes of drawRoundRect and is also passed to
	 * BitmapUtil.toRoundedBitmap, so the background and the bitmap get matching corners.
	 */
	private int radiusDegree = 50;
	private int headTextSize = (int) (getWidth() * 0.7f);
	private Paint backgroundPaint = new Paint();
	private Paint textPaint = new Paint();
	private Bitmap avatarBitmap = null;
	private String headText = null;
	private int headTextColor = Color.WHITE;
	private int headBackgroundColor = Color.GRAY;
	private Integer[] themeColors = {AppResources.Colors.white,AppResources.Colors.theme_score_1,AppResources.Colors.theme_score_2,AppResources.Colors.theme_score_3,AppResources.Colors.theme_score_4,AppResources.Colors.black,AppResources.Colors.greenyellow,AppResources.Colors.darkorchid,AppResources.Colors.darker_gray};

	public UserHeadImage(Context context) {
		// Passing null attrs means obtainStyledAttributes finds no values, so every default in
		// applyAttributes applies.
		this(context, null);
	}

	public static float getTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so this is the full glyph box height; for example, ascent -40 and
		// descent 10 give 50.
		return fm.descent - fm.ascent;
	}

	public static float measureTextWidth(Paint p, String str) {
		float textWidth = p.measureText(str);
		return textWidth;
	}

	public UserHeadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public UserHeadImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {

		// The TypedArray must be recycled once all values are read, which happens after the last
		// read below.
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.Styleable.UserHeadImage);
		setUserHeadTextColor(a.getColor(AppResources.Styleable.UserHeadImage_setuserheadtext_color, Color.WHITE));
		setUserHeadBackgroundColor(a.getColor(AppResources.Styleable.UserHeadImage_setuserheadbackground_color, Color.GRAY));
		// The raw attribute is stored, then setUserHeadText cuts it to its first character. When
		// the attribute is absent, getString returns null and the field stays null.
		headText = a.getString(AppResources.Styleable.UserHeadImage_setuserheadtext);
		setUserHeadText(headText);
		// getDimension converts the attribute into pixels; 50 is used only when the attribute is
		// missing.
		int textSize = (int) a.getDimension(AppResources.Styleable.UserHeadImage_setuserheadtextsize,50);
		setUserHeadTextSize(textSize);
		int radiusDegree = (int) a.getDimension(AppResources.Styleable.UserHeadImage_setuserheadradiusdegree,50);
		setRadiusDegree(radiusDegree);
		
		
		a.recycle();
		// Called after all fields are set, so the paints are built from the attribute values
		// rather than the field defaults.
		refresh();
	}

	private void drawHeadText(Canvas canvas) {
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		// The text is centred horizontally; a view 100 wide with text 30 wide gives x = 35.
		float x = (viewWidth - measureTextWidth(textPaint, headText)) / 2;
		float y = (viewHeight - getTextHeight(textPaint)) / 2;

		// drawText positions text by its baseline, so adding leading minus ascent moves the
		// baseline down from the top of the centred box. Height 100 and text height 50 give 25,
		// and with leading 0 and ascent -40, y becomes 65.
		y += getLeadingOffset(textPaint);
		canvas.drawText(headText, x, y, textPaint);
	}

	public static float getLeadingOffset(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.leading - fm.ascent;
	}

	private void initBackgroundPaint() {
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(headBackgroundColor);
		backgroundPaint.setDither(true);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backgroundPaint.setAntiAlias(true);
	}

	private void initTextPaint() {
		textPaint.setColor(headTextColor);

		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		// The size is copied from headTextSize only here, so setUserHeadTextSize needs a following
		// refresh() to change drawing.
		textPaint.setTextSize(headTextSize);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void refresh() {
		initBackgroundPaint();
		initTextPaint();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The rectangle is a square of the view's width, whatever the view's height is.
		RectF rect = new RectF(0, 0, getWidth(), getWidth());
		if (avatarBitmap != null) {
			canvas.drawRoundRect(rect, radiusDegree, radiusDegree,
					backgroundPaint);

			// The centre-cropped thumbnail replaces the stored bitmap, so each later draw starts
			// from the previous draw's result.
			avatarBitmap = ThumbnailUtils.extractThumbnail(avatarBitmap,
					getWidth(), getHeight());
			int left = 0;
			int top = 0;
			// If anything here throws, the offsets stay 0 and the bitmap is drawn from the
			// top-left corner.
			try {
				left = (getWidth() - avatarBitmap.getWidth()) / 2;
				top = (getHeight() - avatarBitmap.getHeight()) / 2;
			} catch (Exception e) {

			}
			Bitmap bmp = BitmapUtil.toRoundedBitmap(avatarBitmap, radiusDegree);
			canvas.drawBitmap(bmp, left, top, null);
		} else if (!TextUtils.isEmpty(headText)) {
			canvas.drawRoundRect(rect, radiusDegree, radiusDegree,
					backgroundPaint);
			drawHeadText(canvas);
		}
		canvas.restore();

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap is kept for onDraw instead of being passed to ImageView. postInvalidate lets
		// this be called from threads other than the UI thread.
		this.avatarBitmap = bm;
		postInvalidate();
	}

	@Override
	public void setImageResource(int resId) {
		// The drawable is converted to a bitmap so it goes through the same crop-and-round path in
		// onDraw.
		this.avatarBitmap = BitmapUtil.drawableToBitmap(this.getResources()
				.getDrawable(resId));
		postInvalidate();
	}
	public void setRadiusDegree(int radiusDegree) {
		this.radiusDegree = radiusDegree;
	}

	public void setUserHeadBackgroundColor(int headBackgroundColor) {
		this.headBackgroundColor = headBackgroundColor;
	}

	public void setUserHeadText(String headText) {
		if (!TextUtils.isEmpty(headText)) {
			// Only the first character is kept, so "Tom" becomes "T". A null or empty argument
			// leaves the previous text unchanged.
			if (headText.length() > 1) {
				this.headText = headText.substring(0, 1);
			} else {
				this.headText = headText;
			}
		}
	}

	public void setUserHeadTextColor(int changedTextColor) {
		headTextColor = changedTextColor;
	}

	public void setUserHeadTextSize(int paramInt) {
		Context localContext = getContext();
		Resources localResources;
		if (localContext == null)
			localResources = Resources.getSystem();
		else
			localResources = localContext.getResources();
		
		int j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, paramInt,
				localResources.getDisplayMetrics());
		// The argument is stored as given, in the same pixel units getDimension produced in
		// applyAttributes.
		headTextSize = paramInt;
	}

}
