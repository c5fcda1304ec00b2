/*
 * Re-exposes resource ids of the com.fennorix.manfen R class through nested classes, each field
 * taking its value from the matching R entry, so the com.fennorix.android code refers to
 * AppResources instead of R directly.
 */
package com.fennorix.android;

import com.fennorix.manfen.R;

/**
 * The app's resources under the names the com.fennorix.android classes use.
 */
public final class AppResources {

    /**
     * Ids of string resources; second_before through year_before are six entries, one per time
     * unit from seconds to years.
     */
    public static final class Strings {
        public static final int loading = R.string.loading;
        public static final int apicode_not_null = R.string.apicode_not_null;
        public static final int intel_name_not_null = R.string.intel_name_not_null;
        public static final int intel_not = R.string.intel_not;
        public static final int intel_not_refeash = R.string.intel_not_refeash;
        public static final int not_find_intel = R.string.not_find_intel;
        public static final int phone_intel_not_use = R.string.phone_intel_not_use;
        public static final int you_phone_intel_have_problem = R.string.you_phone_intel_have_problem;
        public static final int exception_type = R.string.exception_type;
        public static final int second_before = R.string.second_before;
        public static final int min_before = R.string.min_before;
        public static final int time_before = R.string.time_before;
        public static final int day_before = R.string.day_before;
        public static final int month_before = R.string.month_before;
        public static final int year_before = R.string.year_before;
    }

    /**
     * Ids of color resources, including four numbered theme_score entries.
     */
    public static final class Colors {
        public static final int white = R.color.white;
        public static final int black = R.color.black;
        public static final int theme_score_1 = R.color.theme_score_1;
        public static final int theme_score_2 = R.color.theme_score_2;
        public static final int theme_score_3 = R.color.theme_score_3;
        public static final int theme_score_4 = R.color.theme_score_4;
        public static final int greenyellow = R.color.greenyellow;
        public static final int darkorchid = R.color.darkorchid;
        public static final int darker_gray = R.color.darker_gray;
    }

    /**
     * UserHeadImage is the attribute array passed to obtainStyledAttributes, and each
     * UserHeadImage_* constant is the index of one attribute in the array that call returns, e.g.
     * typedArray.getColor(UserHeadImage_setuserheadbackground_color, fallback) reads the
     * background color.
     */
    public static final class Styleable {
        public static final int[] UserHeadImage = R.styleable.UserHeadImage;
        public static final int UserHeadImage_setuserheadbackground_color = R.styleable.UserHeadImage_setuserheadbackground_color;
        public static final int UserHeadImage_setuserheadtext_color = R.styleable.UserHeadImage_setuserheadtext_color;
        public static final int UserHeadImage_setuserheadtext = R.styleable.UserHeadImage_setuserheadtext;
        public static final int UserHeadImage_setuserheadtextsize = R.styleable.UserHeadImage_setuserheadtextsize;
        public static final int UserHeadImage_setuserheadradiusdegree = R.styleable.UserHeadImage_setuserheadradiusdegree;
    }

    /**
     * View ids; the lowercase class names id, drawable, layout and style match those inside R, so
     * AppResources.id.btn_right reads just as R.id.btn_right would.
     */
    public static final class id {
        public static final int btn_new_back = R.id.btn_new_back;
        public static final int btn_new_back_layout = R.id.btn_new_back_layout;
        public static final int btn_right = R.id.btn_right;
        public static final int dialog_view = R.id.dialog_view;
        public static final int img_right = R.id.img_right;
        public static final int imgae = R.id.imgae;
        public static final int layout_img = R.id.layout_img;
        public static final int shopping_num = R.id.shopping_num;
        public static final int tv_avatar_title = R.id.tv_avatar_title;
        public static final int tv_title_right = R.id.tv_title_right;
    }

    /**
     * Twelve drawable ids, one per field, named one to twelve.
     */
    public static final class drawable {
        public static final int one = R.drawable.one;
        public static final int two = R.drawable.two;
        public static final int three = R.drawable.three;
        public static final int four = R.drawable.four;
        public static final int five = R.drawable.five;
        public static final int six = R.drawable.six;
        public static final int seven = R.drawable.seven;
        public static final int eight = R.drawable.eight;
        public static final int nine = R.drawable.nine;
        public static final int ten = R.drawable.ten;
        public static final int eleven = R.drawable.eleven;
        public static final int twelve = R.drawable.twelve;
    }

    /**
     * Two layout ids, both named for a progress dialog.
     */
    public static final class layout {
        public static final int dialog_progress = R.layout.dialog_progress;
        public static final int frame_dialog_progress = R.layout.frame_dialog_progress;
    }

    /**
     * Two style ids, one named for a full-screen dialog theme and one named myProgressDialog.
     */
    public static final class style {
        public static final int Theme_Light_FullScreenDialogAct = R.style.Theme_Light_FullScreenDialogAct;
        public static final int myProgressDialog = R.style.myProgressDialog;
    }
}
