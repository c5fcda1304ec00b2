package com.fennorix.res;

/**
 * Resource ids of the library module.
 */
public final class ResourceIds {

	/**
	 * These ids are fixed literals rather than references to a generated R class. Java inlines
	 * static final ints into callers, so callers must be recompiled when a value changes. Each
	 * value is only correct while the app's resource table gives that resource the same id.
	 */
	public static final class Drawable {
        public static final int ic_course_h_default_bg = 2130837795;
        public static final int ic_course_v_default_bg = 2130837810;
        public static final int img_bg_course_default = 2130838023;
        public static final int img_def_user = 2130838024;
        public static final int img_default_image_loading = 2130838025;
        public static final int img_default_image_onfail = 2130838026;
    }
	
	
	/**
	 * Color ids follow the same rule. A stale value resolves to whatever resource now has that id,
	 * or fails to resolve.
	 */
	public static final class Color2 {
		public static final int black = 0x7f0d0024;
		public static final int darker_gray = 0x7f0d00c8;
		public static final int darkorchid = 0x7f0d00cf;
		public static final int greenyellow = 0x7f0d010a;
		public static final int theme_score_1 = 0x7f0d01c7;
		public static final int theme_score_2 = 0x7f0d01c8;
		public static final int theme_score_3 = 0x7f0d01c9;
		public static final int theme_score_4 = 0x7f0d01ca;
		public static final int white = 0x7f0d01db;
		public static final int actionbar_bg_color = 0x7f0d000f;
	}
	
	/**
	 * Every index constant must equal the position of its attribute in the matching array.
	 * RoundedImageView has 13 entries, indices 0 to 12, and UserHeadImage has 5 entries, indices 0
	 * to 4. Reordering or inserting an array entry means renumbering every index after it, or
	 * obtainStyledAttributes lookups will read the wrong attribute.
	 */
	public static final class Styleable {
		/**
		 * The set of attributes of RoundedImageView.
		 */
		public static final int[] RoundedImageView = { 0x101011d, 0x7f0101a3, 0x7f0101a4, 0x7f0101a5, 0x7f0101a6, 0x7f0101a7, 0x7f0101a8, 0x7f0101a9, 0x7f0101aa,
				0x7f0101ab, 0x7f0101ac, 0x7f0101ad, 0x7f0101ae };
		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#scaleType} attribute resides.
		 * Constant value: 0 (the "android:scaleType" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_android_scaleType = 0;
		/**
		 * <p>
		 * This symbol is the offset where the riv_border_color attribute resides.
		 * Constant value: 7 (the "riv_border_color" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_border_color = 7;
		/**
		 * <p>
		 * This symbol is the offset where the riv_border_width attribute resides.
		 * Constant value: 6 (the "riv_border_width" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_border_width = 6;
		/**
		 * <p>
		 * This symbol is the offset where the riv_corner_radius attribute resides.
		 * Constant value: 1 (the "riv_corner_radius" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_corner_radius = 1;
		/**
		 * <p>
		 * This symbol is the offset where the riv_corner_radius_bottom_left attribute resides.
		 * Constant value: 4 (the "riv_corner_radius_bottom_left" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		/**
		 * <p>
		 * This symbol is the offset where the riv_corner_radius_bottom_right attribute resides.
		 * Constant value: 5 (the "riv_corner_radius_bottom_right" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		/**
		 * <p>
		 * This symbol is the offset where the riv_corner_radius_top_left attribute resides.
		 * Constant value: 2 (the "riv_corner_radius_top_left" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		/**
		 * <p>
		 * This symbol is the offset where the riv_corner_radius_top_right attribute resides.
		 * Constant value: 3 (the "riv_corner_radius_top_right" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		/**
		 * <p>
		 * This symbol is the offset where the riv_mutate_background attribute resides.
		 * Constant value: 8 (the "riv_mutate_background" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_mutate_background = 8;
		/**
		 * <p>
		 * This symbol is the offset where the riv_oval attribute resides.
		 * Constant value: 9 (the "riv_oval" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_oval = 9;
		/**
		 * <p>
		 * This symbol is the offset where the riv_tile_mode attribute resides.
		 * Constant value: 10 (the "riv_tile_mode" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_tile_mode = 10;
		/**
		 * <p>
		 * This symbol is the offset where the riv_tile_mode_x attribute resides.
		 * Constant value: 11 (the "riv_tile_mode_x" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		/**
		 * <p>
		 * This symbol is the offset where the riv_tile_mode_y attribute resides.
		 * Constant value: 12 (the "riv_tile_mode_y" attribute's value can be found in the {@link #RoundedImageView} array).
		 */
		public static final int RoundedImageView_riv_tile_mode_y = 12;

		/**
		 * The set of attributes of UserHeadImage.
		 */
		public static final int[] UserHeadImage = { 0x7f010219, 0x7f01021a, 0x7f01021b, 0x7f01021c, 0x7f01021d };

		/**
		 * <p>
		 * Constant value: 0 (the "setuserheadbackground_color" attribute can be found in the
		 * {@link #UserHeadImage} array).
		 */
		public static final int UserHeadImage_setuserheadbackground_color = 0;

		/**
		 * <p>
		 * Constant value: 1 (the "setuserheadtext_color" attribute can be found in the
		 * {@link #UserHeadImage} array).
		 */
		public static final int UserHeadImage_setuserheadtext_color = 1;
		/**
		 * <p>
		 * Constant value: 2 (the "setuserheadtext" attribute can be found in the
		 * {@link #UserHeadImage} array).
		 */
		public static final int UserHeadImage_setuserheadtext = 2;
		/**
		 * <p>
		 * Constant value: 3 (the "setuserheadtextsize" attribute can be found in the
		 * {@link #UserHeadImage} array).
		 */
		public static final int UserHeadImage_setuserheadtextsize = 3;
		/**
		 * <p>
		 * Constant value: 4 (the "setuserheadradiusdegree" attribute can be found in the
		 * {@link #UserHeadImage} array).
		 */
		public static final int UserHeadImage_setuserheadradiusdegree = 4;

	}
}
