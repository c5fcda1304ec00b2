/*
 * Holds shared helpers for the app's screens. Several read the login state, practice type, grade
 * and privilege data from UserSession, for instance to build practice-track JSON or to decide
 * login and membership. Track records are written to or updated in PlanCheclistTrackBean storage.
 * Subject and grade codes are looked up in CourseTypeUtils tables of "code:label" strings. Other
 * helpers mask phone numbers, wrap HTML for a WebView, strip user parameters from URLs and format
 * durations. lastClickTime is static state shared by every caller of the repeat-click check.
 */
package com.fennorix.manfen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.util.ValidateUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.PlanCheclistTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.WeekPrivilegeBean;
import com.fennorix.manfen.business.login.LoginActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	// 记录上一次操作的时间
		private static long lastClickTime=0;
    //构建用户做题轨迹的json
	public static String buildTopicActionJson(PracticeTopicBean topicBean,
			String strTimeBegin, String strTimeEnd, String strDuration) {

		if (topicBean == null)
			return "";

		// 根据题目精准题目详情
		PracticeTopicBean subTopic;

		// Practice type "4" needs the section as well to find the exact topic.
		if ("4".equals(UserSession.getPracticeType())) {
			subTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(
					topicBean.getChecklistId(), topicBean.getQuestionId(),
					topicBean.getSection());
		} else {
			subTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(
					topicBean.getChecklistId(), topicBean.getQuestionId());
		}

		String strJson = "{\"actionType\":\"" + "20"
				+ "\",\"actionContent\":{\"topicId\":\""
				+ subTopic.getQuestionId() + "\",\"sourceId\":\""
				+ subTopic.getChecklistId() + "\",\"mainQuesId\":\""
				+ subTopic.getMainQusId() + "\",\"sourceType\":\""
				+ getSourceTypeCode() + "\",\"isTrue\":\""
				+ subTopic.getIsRight() + "\",\"beginTime\":\"" + strTimeBegin
				+ "\",\"section\":\"" + subTopic.getSection()
				+ "\",\"endTime\":\"" + strTimeEnd + "\",\"duration\":\""
				+ strDuration + "\"}}";

		return strJson;
	}

	/**
	 * Empty input gives "". An input that isPhoneNumber accepts is masked only when it has exactly
	 * 11 characters. Any other input has its ASCII digits collected, and only exactly 11 of them
	 * are masked, so "138-1234-5678" becomes "138****5678".
	 */
	public static String maskPhoneNumber(String phone) {

		if (TextUtils.isEmpty(phone)) {

			return "";
		} else {
			if (!ValidateUtils
					.isLetterStart(phone)) {

				if (ValidateUtils
						.isPhoneNumber(phone)) {
					if (!TextUtils.isEmpty(phone)
							&& phone.length() == 11) {
						// Keeps the first three and last four digits and replaces the middle four
						// with asterisks.
						Pattern pattern = Pattern
								.compile("(\\d{3})\\d{4}(\\d{4})");
						Matcher matcher = pattern
								.matcher(phone);
						return matcher
								.replaceAll("$1****$2");
					} else {
						return "";
					}
				}

				char[] cs = phone.toCharArray();

				boolean isNumber;
				String numberStr = "";

				for (char c : cs) {

					// 48 to 57 are the character codes of '0' to '9'.
					isNumber = c >= 48 && c <= 57;
					if (isNumber) {
						numberStr += String
								.valueOf(c);
					}
				}
				if (TextUtils
						.isEmpty(numberStr)) {
					return "";
				} else if (numberStr.length() == 11) {
					Pattern pattern = Pattern
							.compile("(\\d{3})\\d{4}(\\d{4})");
					Matcher matcher = pattern
							.matcher(numberStr);
					return matcher
							.replaceAll("$1****$2");
				} else {
					return "";
				}
			}

		}
		// 以字母开头时原样返回
		return phone;
	}
//公用  html在 webview中应用的标准
	public static String buildHtmlContent(String content,float width) {

		String htmlStart = "<style type=\"text/css\">\n"
				+ "html{font-size: 14px;}\n"
				+ "*{margin:0;padding:0;-webkit-user-select: none;-moz-user-select: none;-ms-user-select: none;user-select: none;font-size: 14px;}\n"
				+ "html,body{height:100%;width:100%;}"
				+ ".htmlStyle{width:"
				+ width
				+ "px;overflow-x: scroll;max-width:95%;margin-left:2.5%;}"
				+ ".htmlStyle img{max-width:"
				+ (width-20)
				+ "px;}"
				+ ".htmlStyle{overflow-x: scroll;}\n"
				+ ".htmlStyle *{font-weight:normal;color:#666;font-size:14px !important;max-width:100% !important;height: auto !important;font-family: \"Microsoft Yahei\", \"微软雅黑\" !important; word-wrap:break-word;word-break: break-all;}\n"
				+ ".htmlStyle img{display: inline-block;border:none;}"
				+ "</style>\n" + "<div class=\"htmlStyle\">";

		String htmlEnd = "</div> ";
		String html = htmlStart + content + htmlEnd;
		return html;
	}

	// 按正则替换所有匹配的字符
	public static String replaceAllMatches(
			String oldString, String oldPattern, String newRuler) {

		// oldPattern is a regular expression, and newRuler may use $ group references, as
		// String.replaceAll defines.
		return oldString.replaceAll(oldPattern,newRuler);

	}

	/**
	 * 调用拨号界面
	 * 
	 * @param activity
	 */

	public static void dialPhone(Context activity,String telephone) {

		// ACTION_DIAL only opens the dialer with the number filled in; NEW_TASK lets a
		// non-Activity context start it.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + telephone));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(phoneIntent);
	}

	// 记录日常学练轨迹 保存数据
	public static void saveOrUpdateTrack(String checlistId,
			String checklistStartTimeDaily, String checklistEndTimeDaily,
			String timeDaily) {
		// A new record stores every value, even empty ones. An existing record gets only the
		// non-empty values, so empty strings keep what was saved before.
		if (PlanCheclistTrackBean.getTrackBeanByTopicIdAndChecklistId(checlistId) == null) {
			PlanCheclistTrackBean bean = new PlanCheclistTrackBean();
			// 记录答题开始时间 和结束时间
			bean.setChecklistStartTime(checklistStartTimeDaily);
			bean.setChecklistEndTime(checklistEndTimeDaily);
			bean.setDuration(timeDaily);
			bean.setUserId(UserSession.getUserId());
			bean.setCheclistId(checlistId);
			bean.save();
		} else {
			ContentValues values=new ContentValues();
			if(!TextUtils.isEmpty(checklistStartTimeDaily)){
				values.put("checklistStartTime", checklistStartTimeDaily);
			}
			if(!TextUtils.isEmpty(checklistEndTimeDaily)){
				values.put("checklistEndTime", checklistEndTimeDaily);
			}
			if(!TextUtils.isEmpty(timeDaily)){
				values.put("duration", timeDaily);
			}
			// The update touches only rows of the current user for this checklist.
			PlanCheclistTrackBean
					.updateAll(PlanCheclistTrackBean.class, values, "checlistId = ? and userId = ?", checlistId, UserSession.getUserId());
			
		}
		
	}
	public static void saveOrUpdateSectionTrack(String checlistId,
			String timeStart, String timeEnd,
			String timeDaily,String sectionId) {
		// Same insert-or-update rule as saveOrUpdateTrack, but the match also includes sectionId.
		if (PlanCheclistTrackBean.getDDTrackBean(checlistId,sectionId) == null) {
			PlanCheclistTrackBean bean = new PlanCheclistTrackBean();
			// 记录答题开始时间 和结束时间
			bean.setChecklistStartTime(timeStart);
			bean.setChecklistEndTime(timeEnd);
			bean.setDuration(timeDaily);
			bean.setSectionId(sectionId);
			bean.setUserId(UserSession.getUserId());
			bean.setCheclistId(checlistId);
			bean.save();
		} else {
			ContentValues values=new ContentValues();
			if(!TextUtils.isEmpty(timeStart)){
				values.put("checklistStartTime", timeStart);
			}
			if(!TextUtils.isEmpty(timeEnd)){
				values.put("checklistEndTime", timeEnd);
			}
			if(!TextUtils.isEmpty(timeDaily)){
				values.put("duration", timeDaily);
			}
			PlanCheclistTrackBean
					.updateAll(PlanCheclistTrackBean.class, values, "checlistId = ? and userId = ? and sectionId = ?", checlistId, UserSession.getUserId(), sectionId);
			
		}
		
	}

	/**
	 * 是否 未登陆
	 * 
	 * @return
	 */
	public static boolean isNotSignedIn() {

		// An identity of "-1" marks a user who is not signed in.
		return "-1".equals(UserSession.getUserIdentity());
	}

	/**
	 *<p>检查是否已登录，未登录时跳转登录页</p>
	 * @param activity
	 * @return 是否已登录
	 */
	public static boolean requireLogin(Context activity) {

		if ("-1".equals(UserSession.getUserIdentity())) {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_sign_in), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, LoginActivity.class);
			// LoginActivity receives the extra "isintent" set to true.
			intent.putExtra("isintent", true);
			activity.startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * 判断特权是否有效
	 * @param infoEntity
	 * @return
	 */
	public static boolean isPrivilegeActive(WeekPrivilegeBean.DataEntity.PrivilegeInfoEntity infoEntity){
		// The privilege value and the service time are both parsed as long numbers, and the
		// privilege is active only while its value is strictly greater. Non-numeric text throws
		// NumberFormatException.
		long privilge = Long.parseLong(infoEntity.getPrivilegeValue());
		return privilge > Long.parseLong(UserSession.getServiceTime());
	}

	/**
	 * <p>获取整个高度宽度</p>
	 * @param mActivity
	 * @return 分辨率
	 */
	public static DisplayMetrics getDisplayMetrics(Context mActivity) {
		return mActivity.getResources().getDisplayMetrics();
	}

	/**
	 * 去除url中的用户参数，以便缓存，包括可变的userid，userIdentity和生成的token
	 *
	 * @param url 需要替换的url
	 * @return 处理后的url
	 */
	public static String stripUserParams(String url) {

		if (url == null) {
			return "";
		} else {

			// 去除userId和userIdentity参数
			String replaceAllMatches = replaceAllMatches(url,
					"userId(.*?)&", "");
			replaceAllMatches = replaceAllMatches(
					replaceAllMatches, "userIdentity(.*?)&", "");

			String[] urlParam = replaceAllMatches.split("&");

			String params = "";

			for (String strUrl : urlParam) {

				if (strUrl.contains("token=")) {
					continue;
				}

				params += strUrl + "&";
			}

			return params;
		}
	}
	//防止快速重复点击  应用在所有需要重复点击的事件上
	public static boolean isRapidRepeat() {
	        long time = System.currentTimeMillis();
	        long timeInterval = time - lastClickTime;
	        if (0 < timeInterval && timeInterval < 1000) {
	            return true;
	        }
	        lastClickTime = time;
	        return false;
	    }

		/**
		 * 获取不同手机的状态栏高度
		 * @param mActivity
		 */
		public static int getStatusBarHeight(Context mActivity){
			// -1 means the platform resource "status_bar_height" was not found.
			int result = -1;
			int resId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(resId>0) {
				result = mActivity.getResources().getDimensionPixelSize(resId);
			}
			return result;
		}

	// html页面
	public static String buildHtmlNoScrollbar(String content) {

		String htmlStart = "<style type=\"text/css\">\n"
				+ "html{font-size: 14px;}\n"
				+ "*{margin:0;padding:0;-webkit-user-select: none;-moz-user-select: none;-ms-user-select: none;user-select: none;font-size: 14px;}\n"
				+ "html,body{height:100%;width:100%;}"
				+ ".htmlStyle{overflow-x: scroll;max-width:95%;margin-left:2.5%;}\n"
				+ ".htmlStyle::-webkit-scrollbar {display: none;}\n"
				+ ".htmlStyle *{font-weight:normal;color:#666;font-size:14px !important;max-width:100% !important;height: auto !important;font-family: \"Microsoft Yahei\", \"微软雅黑\" !important; word-wrap:break-word;word-break: break-all;}\n"
				+ ".htmlStyle img{display: inline-block;border:none;}"
				+ "</style>\n" + "<div class=\"htmlStyle\">";

		String htmlEnd = "</div> ";
		String html = htmlStart + content + htmlEnd;
		return html;
	}

	//是否有会员特权
	public static boolean hasVipPrivilege(){
		// Parses the stored privilege JSON with Gson. It returns true at the first entry with code
		// "610004" that is not marked expired and whose value is still ahead of the service time.
		WeekPrivilegeBean privilegeBean=new Gson().fromJson(UserSession.getPrivilege(),WeekPrivilegeBean.class);
		if(privilegeBean!=null && privilegeBean.getData()!=null&&privilegeBean.getData().getPrivilegeInfo()!=null) {
			List<WeekPrivilegeBean.DataEntity.PrivilegeInfoEntity> list=privilegeBean.getData().getPrivilegeInfo();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					if(list.get(i).getPrivilegeCode().equals("610004")&&list.get(i).getIsExpire()==false&&CommonUtils.isPrivilegeActive(list.get(i))){
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getGradeCode(){
		// Prefers the stored grade code and otherwise converts the temporary grade label to a
		// code, which gives "" when no label matches. Returns null when both are empty.
		String grade=null;
		if(!TextUtils.isEmpty(UserSession.getGrade())){
			grade= UserSession.getGrade();
		}else{
			if(!TextUtils.isEmpty(UserSession.getTempGrade())){
				grade=CommonUtils
						.findCodeByLabelAlt(UserSession.getTempGrade());
			}
		}
		return grade;
	}


	// 去除String类型所有的空格
	public static String removeWhitespace(String oldString) {
		String str="";
		if (null != oldString) {
			// Removes every whitespace character, and null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(oldString);
			str = m.replaceAll("");
		}
		return str;
	}


	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// Connecting counts as available here, while isNetworkConnected requires a fully connected
		// state.
		return info != null && info.isConnectedOrConnecting();
	}
	private static String getSourceTypeCode() {

		// Maps practice types 1, 2, 3 and 4 to source codes 0, 1, 2 and 4. Any other type gives
		// null, which concatenation writes as the text "null" in the track JSON.
		String sourceType = null;
		if("1".equals(UserSession.getPracticeType())){
			sourceType = "0";
		}else if("2".equals(UserSession.getPracticeType())){
			sourceType = "1";
		}else if("3".equals(UserSession.getPracticeType())){
			sourceType = "2";
		}else if("4".equals(UserSession.getPracticeType())){
			sourceType = "4";
		}
		return sourceType;
	}

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isConnected()
					&& netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 判断手机号码是否有效
	 * @param phone
	 * @return
	 */
	public static boolean isValidPhoneNumber(String phone){
		// Checks only the leading "1" and the length of 11; other characters are not examined.
		if(!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11 )
			return true;
		return false;
	}


	/**
	 * 通过标签取出code  科目
	 * @param subjectName
	 * @return
	 */
	public static String findCodeByLabel(String subjectName){
		// Entries have the form "code:label". The loop scans the whole table, so the last match
		// wins, and "" means no match.
		String[] labels = CourseTypeUtils.subjectNames;
		String labelName = "";
		for(int i=0; i<labels.length;i++){
			if(labels[i].split(":")[1].equals(subjectName)){
				labelName=labels[i].split(":")[0];
			}

		}
		return labelName;
	}

	/**
	 * 通过code取出标签 科目
	 * @param subjectName
	 * @return
	 */
	public static String findLabelByCode(String subjectName){
		String[] labels = CourseTypeUtils.subjectNames;
		String labelName = "";
		for(int i=0; i<labels.length;i++){
			if(labels[i].split(":")[0].equals(subjectName)){
				labelName=labels[i].split(":")[1];
			}

		}
		return labelName;
	}

	/**
	 * 通过标签取出code 年级
	 * @param gradeName
	 * @return
	 */
	public static String findCodeByLabelAlt(String gradeName){
		// Same scan over the grade table, matching on the label and returning the code.
		String[] grades = CourseTypeUtils.gradeNames;
		String gradeCode = "";
		for(int i=0; i<grades.length;i++){
			if(grades[i].split(":")[1].equals(gradeName)){
				gradeCode=grades[i].split(":")[0];
			}

		}
		return gradeCode;
	}

	/**
	 * 通过code取出标签 年级
	 * @param grade
	 * @return
	 */
	public static String findNameByCode(String grade){
		String[] grades = CourseTypeUtils.gradeNames;
		String gradeName = "";
		for(int i=0; i<grades.length;i++){
			if(grades[i].split(":")[0].equals(grade)){
				gradeName=grades[i].split(":")[1];
			}

		}
		return gradeName;
	}

	/**
	 * 通过code取出标签 年级(备用版本)
	 * @param grade
	 * @return
	 */
	public static String findNameByCodeAlt(String grade){
		// Same behaviour as findNameByCode.
		String[] grades = CourseTypeUtils.gradeNames;
		String gradeName="";
		for(int i=0; i<grades.length;i++){
			if(grades[i].split(":")[0].equals(grade)){
				gradeName=grades[i].split(":")[1];
			}

		}
		return gradeName;
	}

	/**
	 * 秒数转化成几小时几分钟
	 *
	 * @param entranceTime
	 * @return
	 */
	public static String formatDuration(String entranceTime) {


		// Input is in seconds, and leftover seconds are dropped. For example 3725 gives 62
		// minutes, which is 1小时2分钟, while 3600 gives 1小时. Under 60 seconds gives "", and
		// non-numeric input also gives "" after printing the stack trace.
		String strDuration = "";
		long longentranceTime;
		try {
			longentranceTime = Long.parseLong(entranceTime);

			long duraTion = longentranceTime;

			// 分
			long min = duraTion / 60;
			// 小时
			int hor = (int) (min / 60);
			int mins = (int) (min % 60);

			if (hor == 0 && mins != 0) {
				strDuration = mins + "分钟";
			} else if (hor != 0 && mins == 0) {
				strDuration = hor + "小时";
			} else if (hor == 0 && mins == 0) {
				strDuration = "";
			} else {
				strDuration = hor + "小时" + mins + "分钟";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDuration;
	}

}
