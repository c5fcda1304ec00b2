/*
 * LitePal-based Application that saves the application context in a static field at startup and
 * hands itself to the HttpHelper singleton. It reports colon-separated click events to the Tencent
 * stat service, but only for a logged-in user. It also keeps a stack of open FragmentActivities so
 * they can be finished together before the process is killed.
 */
package com.fennorix.android.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fennorix.android.util.UserSession;
import com.fennorix.net.HttpHelper;

import java.util.Properties;
import java.util.Stack;

import org.litepal.LitePalApplication;

import com.tencent.stat.StatService;

public class EduApplication extends LitePalApplication {

  /**
   * Null until onCreate runs. The static getter is used by the HTTP handlers and HttpRequest, so
   * they work only after startup.
   */
  private static Context appContext = null;

  public static Context getAppContext() {
    return appContext;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    instance = this;

    HttpHelper httpHelper = HttpHelper.getInstance();
    httpHelper.setContext(this);
  }

  public static void trackEvent(String eventName, Activity activity) {
    // The event name has the form id:label. For example, "home:banner" sends event "home" with the
    // property value "banner". With "a:b:c", the id is "a" and the value is "b".
    if(!TextUtils.isEmpty(UserSession.getUserId()) && activity != null && !TextUtils.isEmpty(eventName) && eventName.contains(":")) {
      Properties props = new Properties();
      props.setProperty("点击事件", eventName.split(":", -1)[1]);
      StatService.trackCustomKVEvent(activity, eventName.split(":", -1)[0], props);
    }
  }

  /**
   * 添加到集合
   *
   * @param activity
   */
  public void addActivity(FragmentActivity activity) {
    if (activityStack == null) {
      // The stack is created lazily on the first add.
      activityStack = new Stack<FragmentActivity>();
    }
    activityStack.add(activity);
  }

  /**
   * 退出所有
   */
  public void finishAllActivities() {
    if (activityStack != null) {
      int size = activityStack.size();
      // Finishes the activities in the order they were added, then clears the stack so it holds no
      // finished activities.
      for (int i = 0; i < size; i++) {
        if (activityStack.get(i) != null) {
          activityStack.get(i).finish();
        }
      }
      activityStack.clear();
    }
  }

  /**
   * 移除
   */
  public void removeActivity(FragmentActivity activity) {
    if (activity != null) {
      // Needs an earlier addActivity call, since the stack is only created there.
      activityStack.remove(activity);
    }
  }

  /**
   * 应用退出
   */
  public void exitApp() {

    int pid;
    try {
      finishAllActivities();
      /**
       * kill当前进程, 进程被杀死则所有的该进程内的资源都会被释放，因此不必手动释放
       */
      pid = android.os.Process.myPid();
      // All activities are finished before the kill, and System.exit runs only if killProcess
      // returns.
      android.os.Process.killProcess(pid);
      System.exit(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static EduApplication instance;
  private Stack<FragmentActivity> activityStack;
}
