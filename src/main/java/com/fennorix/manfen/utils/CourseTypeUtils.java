/*
 * Holds label arrays for stages, grades, subjects and several filter option lists, and converts
 * between ids and display names. Most arrays are filled from string resources when the class
 * loads. Each lookup method rebuilds a HashMap by splitting every entry on ":" into an id and a
 * name, then answers from that map, so entries must keep the "id:name" form. stageTypes,
 * gradeTypes and subjectTypes turn an array into CourseTypeBean entries, and buildCourseTypeGroups
 * wraps their three lists as titled CourseTypeBeans groups. dayOffsets and periodTimes use "," as
 * the separator instead.
 */
package com.fennorix.manfen.utils;

import android.text.TextUtils;

import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.bean.CourseTypeBean;
import com.fennorix.manfen.bean.CourseTypeBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Course type categories and their display labels.
 */
public class CourseTypeUtils {

    /**
     * Holds the list returned by the most recent stageTypes, gradeTypes or subjectTypes call. Each
     * of them assigns a new ArrayList here before filling it, so a list handed out earlier is not
     * changed by a later call; the field itself only tracks the last one.
     */
    private static List<CourseTypeBean> cachedCourseTypes;

    /**
     * Static initialisers like this one read every label through
     * GlobalApplication.getAppContext2() once, when the class is first used, so that context must
     * be ready by then. This class never reloads the strings afterwards. stageTypes splits each
     * entry on ":", so these values are expected to read "id:name".
     */
    private static String[] stageNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_primary),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_primary_first),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_mill),
            GlobalApplication.getAppContext2().getResources().getString(R.string.four_senior_high_school_entrance_examination),
            GlobalApplication.getAppContext2().getResources().getString(R.string.five_high),
            GlobalApplication.getAppContext2().getResources().getString(R.string.six_college_entrance_examination)
    };

    /**
     * gradeTypes, gradeNamesByIds, gradeNameById and gradeIdFromName all read this array, so
     * adding or reordering entries changes all of their results together. Ids come from the text
     * before ":" in each string, not from the position in the array.
     */
    public static String[] gradeNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.four_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.five_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.six_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_one_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_two_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_three_)
    };

    /**
     * Source for subjectTypes and the subject lookups. Every non-empty entry must contain ":",
     * because the lookups read index 1 of the split result, which throws
     * ArrayIndexOutOfBoundsException when the separator is missing.
     */
    public static String[] subjectNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.chinese),
            GlobalApplication.getAppContext2().getResources().getString(R.string.math),
            GlobalApplication.getAppContext2().getResources().getString(R.string.english),
            GlobalApplication.getAppContext2().getResources().getString(R.string.biology),
            GlobalApplication.getAppContext2().getResources().getString(R.string.physics),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chemistry),
            GlobalApplication.getAppContext2().getResources().getString(R.string.geography),
            GlobalApplication.getAppContext2().getResources().getString(R.string.his),
            GlobalApplication.getAppContext2().getResources().getString(R.string.politics),
            GlobalApplication.getAppContext2().getResources().getString(R.string.daniel),
            GlobalApplication.getAppContext2().getResources().getString(R.string.the_heddle)
    };

    public static String[] coreSubjectNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.chinese),
            GlobalApplication.getAppContext2().getResources().getString(R.string.math),
            GlobalApplication.getAppContext2().getResources().getString(R.string.english),
            GlobalApplication.getAppContext2().getResources().getString(R.string.physics),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chemistry)
    };

    /**
     * Holds the same grade resources as gradeNames with one literal entry in front, whose id is
     * "10". An index into this array is therefore one higher than the index of the same grade in
     * gradeNames.
     */
    public static String[] gradeNamesWithAll = {
            "10:年级",
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.four_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.five_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.six_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_one_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_two_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_three_)
    };

    /**
     * Holds the same resources in the same order as gradeNames, but as a separate array object, so
     * changing an element here leaves gradeNames and gradeNamesFull as they are.
     */
    public static String[] gradeNamesShort = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.four_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.five_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.six_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_one_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_two_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_three_)
    };

    public static String[] gradeNamesFull = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.four_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.five_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.six_grade_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_one_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_two_),
            GlobalApplication.getAppContext2().getResources().getString(R.string.first_three_)
    };

    /**
     * These subject subsets are built from the same resources as subjectNames and carry the same
     * strings, so their ids match the ones subjectIdFromName returns for those names.
     */
    public static String[] artsSubjectNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.math),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chinese),
            GlobalApplication.getAppContext2().getResources().getString(R.string.english)
    };

    public static String[] scienceSubjectNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.math),
            GlobalApplication.getAppContext2().getResources().getString(R.string.physics),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chemistry)
    };

    public static String[] mainSubjectNames = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.math),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chinese),
            GlobalApplication.getAppContext2().getResources().getString(R.string.english),
            GlobalApplication.getAppContext2().getResources().getString(R.string.physics),
            GlobalApplication.getAppContext2().getResources().getString(R.string.chemistry)
    };

    /**
     * Each entry is "code,label" with a comma separator and a three-digit code, so it has to be
     * split on "," the way dayOffsetFromLabel splits dayOffsets.
     */
    public static String[] periodTimes = {
            "001,上午", "002,下午", "003,17:00", "004,18:00",
            "005,19:00", "006,20:00", "007,21:00"
    };

    /**
     * The leading number, 0 to 2, is what dayOffsetFromLabel returns for the label after the
     * comma.
     */
    public static String[] dayOffsets = {
            "0,今天", "1,明天", "2,后天"
    };

    private static String[] classCountOptions = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.zero_unlimited),
            GlobalApplication.getAppContext2().getResources().getString(R.string.one_class),
            GlobalApplication.getAppContext2().getResources().getString(R.string.two_class),
            GlobalApplication.getAppContext2().getResources().getString(R.string.three_class)
    };

    private static String[] subjectFilterOptions = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.ten_unlimited),
            GlobalApplication.getAppContext2().getResources().getString(R.string.eleven_chinese),
            GlobalApplication.getAppContext2().getResources().getString(R.string.twelve_english),
            GlobalApplication.getAppContext2().getResources().getString(R.string.thirteen_math)
    };

    /**
     * The literal entry follows an "id:label" layout: splitting "22:0-100" on ":" gives id "22"
     * and label "0-100".
     */
    private static String[] scoreRangeOptions = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.twenty_unlimited),
            GlobalApplication.getAppContext2().getResources().getString(R.string.twenty_one),
            "22:0-100"
    };

    private static String[] scoreRangeOptionsAlt = {
            GlobalApplication.getAppContext2().getResources().getString(R.string.thirty_unlimited),
            "31:0-10",
            "32:11-20"
    };

    /**
     * Builds a label-to-offset map from dayOffsets by splitting each entry on ",". For example,
     * the label after "2," returns "2". An unknown or null label makes map.get return null, and
     * StringBuffer.append(null) writes the four letters "null", so the caller gets that string and
     * never a Java null.
     */
    public static String dayOffsetFromLabel(String label) {
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < dayOffsets.length; i++) {
            if (!TextUtils.isEmpty(dayOffsets[i])) {
                String[] selectStr = dayOffsets[i].split(",");
                map.put(selectStr[1], selectStr[0]);
            }
        }
        String str = map.get(label);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Returns one name per id, in the order of ids, using an id-to-name map built from
     * subjectNames. An id with no match adds a null element, and a repeated id adds its name
     * twice. A null ids array throws at ids.length.
     */
    public static ArrayList<String> subjectNamesByIds(String[] ids) {
        ArrayList<String> arrayList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < subjectNames.length; i++) {
            if (!TextUtils.isEmpty(subjectNames[i])) {
                String[] selectStr = subjectNames[i].split(":");
                map.put(selectStr[0], selectStr[1]);
            }
        }
        for (int i = 0; i < ids.length; i++) {
            String str = map.get(ids[i]);
            arrayList.add(str);
        }
        return arrayList;
    }

    /**
     * Builds three groups in fixed order: stage, grade, then subject, with type codes "1", "2" and
     * "3", and every group marked shown. Passing 0 to each builder takes every entry of its array.
     * Each builder call replaces cachedCourseTypes, but each group keeps its own list because
     * every call creates a new one.
     */
    public static List<CourseTypeBeans> buildCourseTypeGroups() {
        List<CourseTypeBeans> categories = new ArrayList<>();

        List<CourseTypeBean> stageList = stageTypes(0);
        CourseTypeBeans stageCategory = new CourseTypeBeans();
        stageCategory.setTypeBeans(stageList);
        stageCategory.setType("1");
        stageCategory.setHeadline(GlobalApplication.getAppContext2().getResources().getString(R.string.project_types));
        stageCategory.setIsshow(true);
        categories.add(stageCategory);

        List<CourseTypeBean> gradeList = gradeTypes(0);
        CourseTypeBeans gradeCategory = new CourseTypeBeans();
        gradeCategory.setTypeBeans(gradeList);
        gradeCategory.setType("2");
        gradeCategory.setHeadline(GlobalApplication.getAppContext2().getResources().getString(R.string.classes));
        gradeCategory.setIsshow(true);
        categories.add(gradeCategory);

        List<CourseTypeBean> subjectList = subjectTypes(0);
        CourseTypeBeans subjectCategory = new CourseTypeBeans();
        subjectCategory.setTypeBeans(subjectList);
        subjectCategory.setType("3");
        subjectCategory.setIsshow(true);
        subjectCategory.setHeadline(GlobalApplication.getAppContext2().getResources().getString(R.string.projectes_));
        categories.add(subjectCategory);

        return categories;
    }

    /**
     * Turns the first count grade labels into entries, or all of them when count is zero or
     * negative. With nine gradeNames, count 0 gives limit 9, count -3 gives 9 and count 4 gives 4.
     * A positive count above the array length indexes past its end and throws, so a positive count
     * must stay within the length.
     */
    public static List<CourseTypeBean> gradeTypes(int count) {
        cachedCourseTypes = new ArrayList<>();
        String[] labels = gradeNames;
        int limit = count <= 0 && gradeNames.length > count ? gradeNames.length : count;
        for (int i = 0; i < limit; i++) {
            CourseTypeBean entry = new CourseTypeBean();
            // A null label, or one that DataUtils.isAnyBlank flags, still produces an entry, with
            // empty id and name, so the list length always equals limit. Otherwise a label
            // "5:Name" becomes id "5" and name "Name".
            if (!DataUtils.isAnyBlank(labels[i]) && labels[i] != null) {
                String[] pair = labels[i].split(":");
                entry.setId(pair[0]);
                entry.setName(pair[1]);
            } else {
                entry.setId("");
                entry.setName("");
            }
            cachedCourseTypes.add(entry);
        }
        return cachedCourseTypes;
    }

    /**
     * Rebuilds the id-to-name map from subjectNames on every call. There is no empty check here,
     * unlike gradeNameById: a null, empty or unknown id finds nothing, and the returned text is
     * "null".
     */
    public static String subjectNameById(String id) {
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < subjectNames.length; i++) {
            if (!TextUtils.isEmpty(subjectNames[i])) {
                String[] selectStr = subjectNames[i].split(":");
                map.put(selectStr[0], selectStr[1]);
            }
        }
        String str = map.get(id);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Works like subjectNamesByIds but against gradeNames: grade names come back in the order of
     * ids, with a null element for each id not found.
     */
    public static ArrayList<String> gradeNamesByIds(String[] ids) {
        ArrayList<String> arrayList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < gradeNames.length; i++) {
            if (!TextUtils.isEmpty(gradeNames[i])) {
                String[] selectStr = gradeNames[i].split(":");
                map.put(selectStr[0], selectStr[1]);
            }
        }
        for (int i = 0; i < ids.length; i++) {
            String str = map.get(ids[i]);
            arrayList.add(str);
        }
        return arrayList;
    }

    /**
     * Uses the same construction as gradeTypes, applied to subjectNames. A count of 0 or less
     * means all entries, and a positive count must not exceed the array length.
     */
    public static List<CourseTypeBean> subjectTypes(int count) {
        cachedCourseTypes = new ArrayList<>();
        String[] labels = subjectNames;
        int limit = count <= 0 && subjectNames.length > count ? subjectNames.length : count;
        for (int i = 0; i < limit; i++) {
            CourseTypeBean entry = new CourseTypeBean();
            if (!DataUtils.isAnyBlank(labels[i]) && labels[i] != null) {
                String[] pair = labels[i].split(":");
                entry.setId(pair[0]);
                entry.setName(pair[1]);
            } else {
                entry.setId("");
                entry.setName("");
            }
            cachedCourseTypes.add(entry);
        }
        return cachedCourseTypes;
    }

    /**
     * Returns "" for a null or empty id before building the map. An id that is present but unknown
     * still yields the text "null" from StringBuffer.append.
     */
    public static String gradeNameById(String id) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(id))
            return "";

        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < gradeNames.length; i++) {
            if (!TextUtils.isEmpty(gradeNames[i])) {
                String[] selectStr = gradeNames[i].split(":");
                map.put(selectStr[0], selectStr[1]);
            }
        }
        String str = map.get(id);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Builds the stage list from stageNames the same way gradeTypes does; buildCourseTypeGroups
     * passes 0 here to take all six entries.
     */
    public static List<CourseTypeBean> stageTypes(int count) {
        cachedCourseTypes = new ArrayList<>();
        String[] labels = stageNames;
        int limit = count <= 0 && stageNames.length > count ? stageNames.length : count;
        for (int i = 0; i < limit; i++) {
            CourseTypeBean entry = new CourseTypeBean();
            if (!DataUtils.isAnyBlank(labels[i]) && labels[i] != null) {
                String[] pair = labels[i].split(":");
                entry.setId(pair[0]);
                entry.setName(pair[1]);
            } else {
                entry.setId("");
                entry.setName("");
            }
            cachedCourseTypes.add(entry);
        }
        return cachedCourseTypes;
    }

    /**
     * Reverse of gradeNameById: keys are the names after ":" and values are the ids before it.
     * When two grade entries share a name, the later one overwrites the earlier in the map, so the
     * last matching id is returned. An unknown name gives "null".
     */
    public static String gradeIdFromName(String name) {
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < gradeNames.length; i++) {
            if (!TextUtils.isEmpty(gradeNames[i])) {
                String[] selectStr = gradeNames[i].split(":");
                map.put(selectStr[1], selectStr[0]);
            }
        }
        String str = map.get(name);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Reverse lookup over subjectNames with the same rules as gradeIdFromName: the last entry with
     * a given name wins, and a name with no entry returns the string "null".
     */
    public static String subjectIdFromName(String name) {
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < subjectNames.length; i++) {
            if (!TextUtils.isEmpty(subjectNames[i])) {
                String[] selectStr = subjectNames[i].split(":");
                map.put(selectStr[1], selectStr[0]);
            }
        }
        String str = map.get(name);
        sb.append(str);
        return sb.toString();
    }
}
