/*
 * Shows, hides and fills parts of a shared title bar: the image button area, right button, badge,
 * back button, avatar title and right-side text. All state is static. attachToActivity or
 * attachToView sets the one target, clears the other and hides the extras. The instance methods
 * then look views up in that target, activity first, else rootView, and each setter makes its view
 * visible as it configures it. An attach call must come before any setter; after release both
 * targets are null and lookups would go through a null rootView.
 */
package com.fennorix.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.view.customview.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一处理TitleBar的辅助类
 */
public class TitleBarHelper {
	/**
	 * Created on the first attach and kept across later attaches and release.
	 */
	private static List<Long> pendingIds;
	private static Activity activity;
	private static View rootView;
	/**
	 * The single instance returned by both attach methods. It holds no state of its own, so
	 * setters act on whichever target was attached last.
	 */
	private static TitleBarHelper instance;

	public static TitleBarHelper attachToActivity(Activity act) {
		if (instance == null) {
			instance = new TitleBarHelper();
		}
		if (pendingIds == null) {
			pendingIds = new ArrayList<Long>();
		}
		activity = act;
		rootView = null;
		hideTitleExtras();
		return instance;
	}
	
	public static TitleBarHelper attachToView(View view) {
		if (instance == null) {
			instance = new TitleBarHelper();
		}
		if (pendingIds == null) {
			pendingIds = new ArrayList<Long>();
		}
		rootView = view;
		activity = null;
		hideTitleExtras();
		return instance;
	}
	
	/**
	 * 隐藏TitleBar上的控制类
	 */
	public static void hideTitleExtras() {
		// Each lookup is null-checked, so a layout lacking the image area, right button or badge
		// is simply skipped.
		LinearLayout img_button;
		if(activity != null) {
			img_button = (LinearLayout)activity.findViewById(AppResources.id.layout_img);
		}else {
			img_button = (LinearLayout)rootView.findViewById(AppResources.id.layout_img);
		}
		if(img_button != null) {
			img_button.setVisibility(View.GONE);
		}
		Button right;
		if(activity != null) {
			right = (Button)activity.findViewById(AppResources.id.btn_right);
		}else {
			right = (Button)rootView.findViewById(AppResources.id.btn_right);
		}
		if (right != null) {
			right.setVisibility(View.GONE);
		}
		BadgeView badge;
		if(activity != null) {
			badge = (BadgeView)activity.findViewById(AppResources.id.shopping_num);
		}else {
			badge = (BadgeView)rootView.findViewById(AppResources.id.shopping_num);
		}
		if (badge != null) {
			badge.setVisibility(View.GONE);
		}
	}

	/**
	 * 释放资源
	 */
	public static void release() {
		// Clears the static references to the activity and view; the instance and pendingIds are
		// kept.
		if(activity != null) {
			activity = null;
		}
		if(rootView != null) {
			rootView = null;
		}
	}

	/**
	 * 设置右边的图片
	 */
	public void setRightImage(int resId) {
		// Shows only the image itself; the clickable area around it stays hidden until
		// setRightClickListener.
		ImageView right_image;
		if(activity != null) {
			right_image = (ImageView) activity.findViewById(AppResources.id.img_right);
		}else {
			right_image = (ImageView) rootView.findViewById(AppResources.id.img_right);
		}
		if (right_image != null) {
			right_image.setVisibility(View.VISIBLE);
			right_image.setImageResource(resId);
		}
	}

	/**
	 * 设置右边图片背景的点击事件
	 */
	public void setRightClickListener(View.OnClickListener l) {
		// Shows the same image area that hideTitleExtras hides, and attaches the listener to it.
		LinearLayout img_button;
		if(activity != null) {
			img_button = (LinearLayout)activity.findViewById(AppResources.id.layout_img);
		}else {
			img_button = (LinearLayout)rootView.findViewById(AppResources.id.layout_img);
		}
		if(img_button != null) {
			img_button.setVisibility(View.VISIBLE);
			img_button.setOnClickListener(l);
		}
	}
	
	/**
	 * 设置头像的title
	 */
	public void setAvatarTitle(String title) {
		TextView tv_title;
		if(activity != null) {
			tv_title = (TextView)activity.findViewById(AppResources.id.tv_avatar_title);
		}else {
			tv_title = (TextView)rootView.findViewById(AppResources.id.tv_avatar_title);
		}
		if(tv_title != null) {
			tv_title.setText(title);
		}
	}
	
	/**
	  * 是否显示返回按钮
	  * 0x00000000, 0x00000004, 0x00000008
	  * VISIBLE, INVISIBLE, GONE.
	  */
	 public void setBackButtonVisibility(int visibility) {
		// Applies one value to both the back button and its surrounding layout, so the two match.
		Button btn_back;
		View btn_back_layout;
		if(activity != null) {
			btn_back_layout = activity.findViewById(AppResources.id.btn_new_back_layout);
			btn_back = (Button) activity.findViewById(AppResources.id.btn_new_back);
		}else {
			btn_back_layout = rootView.findViewById(AppResources.id.btn_new_back_layout);
			btn_back = (Button) rootView.findViewById(AppResources.id.btn_new_back);
		}
		if (btn_back != null) {
			btn_back.setVisibility(visibility);
		}
		if(btn_back_layout != null) {
			btn_back_layout.setVisibility(visibility);
		}
	 }
	/**
	 * 设置右边的文字点击事件
	 */
	public void setTitleRightClickListener(View.OnClickListener l) {
		TextView tv_title_right;
		if(activity!= null) {
			tv_title_right = (TextView) activity.findViewById(AppResources.id.tv_title_right);
		}else {
			tv_title_right = (TextView)rootView.findViewById(AppResources.id.tv_title_right);
		}
		if(tv_title_right != null) {
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setOnClickListener(l);
		}
	}
	/**
	 * 设置右边文字区域文字
	 */
	public void setTitleRightText(int resId) {
		TextView tv_title_right;
		if(activity != null) {
			tv_title_right = (TextView)activity.findViewById(AppResources.id.tv_title_right);
		}else {
			tv_title_right = (TextView)rootView.findViewById(AppResources.id.tv_title_right);
		}
		if(tv_title_right != null) {
			tv_title_right.setVisibility(View.VISIBLE);
			// Resolves the text through the application context, not the attached activity.
			tv_title_right.setText(EduApplication
					.getAppContext().getResources().getString(resId));
		}
		
	}
	
	/**
	 * 设置右边文字区域颜色
	 */
	public void setTitleRightColor(int colorId) {
		TextView tv_title_right;
		if(activity != null) {
			tv_title_right = (TextView)activity.findViewById(AppResources.id.tv_title_right);
		}else {
			tv_title_right = (TextView)rootView.findViewById(AppResources.id.tv_title_right);
		}
		if(tv_title_right != null) {
			tv_title_right.setVisibility(View.VISIBLE);
			// setTextColor takes a color value such as 0xFFFF0000, not a color resource id, so
			// callers must pass an already resolved color.
			tv_title_right.setTextColor(colorId);
		}
		
	}
}
