/*
 * Implements the profile operations against the server. loadPersonInfo copies named reply fields
 * into a MyBean, stores the area code and grade in UserSession, and shows the bean. savePersonInfo
 * posts the bean's fields and, on success, writes the saved names, grade and area into UserSession
 * before calling onSaveSucceed. setAvatar only updates the session's ppResId. uploadImage sends
 * one file through PhotoUploader and reports the returned ids together with the caller's position.
 * Server failures go to view.showError.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.BaseModel;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.CallbackResponseHandler;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.ImageInfo;
import com.fennorix.manfen.bean.MyBean;
import com.fennorix.manfen.utils.ResponseHandler;

import cz.msebera.android.httpclient.Header;

public class PersonInfoRepository extends BaseModel implements PersonInfoModel {


  private Context context;
  private PersonInfoView view;

  public PersonInfoRepository(Context context, LoadListener listener) {
    super(context, listener);
    this.context = context;
    // The listener must implement PersonInfoView, or construction fails with a cast error.
    this.view = (PersonInfoView) listener;
  }

  @Override
  public void loadPersonInfo() {
    RequestParams params = ApiRequestHelper.createCommonParams();
    request(ApiRequestHelper.getUrl("526002"), params,
        new CallbackResponseHandler(view) {

          @Override
          public void handleResponse(final Response response) {
            if (null != response) {
              // ResponseHandler sees every non-null reply before the success check, so its
              // handling applies to failed replies as well.
              ResponseHandler.handleResponse(context, response);
            }
            if (!response.isSucceed()) {
              view.showError(response.getResMsg());
              return;
            }
            MyBean myBean = new MyBean();
            myBean.setBirthday(response.getString("birthday"));
            myBean.setSex(response.getString("sex"));
            myBean.setSchool(response.getString("school"));
            myBean.setAreaName(response.getString("areaName"));
            myBean.setIntroduce(response.getString("introduce"));
            myBean.setNickName(response.getString("nickName"));
            myBean.setAreaCode(response.getString("areaCode"));
            myBean.setTel(response.getString("tel"));
            myBean.setCalss(response.getString("calss"));
            myBean.setName(response.getString("name"));
            myBean.setPpResId(response.getString("ppResId"));
            // weakCourse is the only field mapped to an empty string when absent; the other fields
            // keep whatever getString returns.
            myBean.setWeakCourse(response.getString("weakCourse") == null ? "":response.getString("weakCourse"));
            // The area code is read back from the bean, which already holds the reply's value.
            UserSession.setCodeNum(myBean.getAreaCode());
            // The grade is stored from the reply's calss field.
            UserSession.setGrade(response.getString("calss"));
            view.showPersonInfo(myBean);
          }
        });
  }

  @Override
  public void savePersonInfo(final MyBean myBean) {
    RequestParams params = ApiRequestHelper.createCommonParams();
    // Some parameter names differ from the bean's: the area code is sent as addressCode, the area
    // name as address, and the introduction as Introduce with a capital I.
    params.put("ppResId", myBean.getPpResId());
    params.put("accountId", UserSession.getAccountId());
    params.put("name", myBean.getName());
    params.put("nickName", myBean.getNickName());
    params.put("addressCode", myBean.getAreaCode());
    params.put("address", myBean.getAreaName());
    params.put("school", myBean.getSchool());
    params.put("calss", myBean.getCalss());
    params.put("sex", myBean.getSex());
    params.put("Introduce", myBean.getIntroduce());
    params.put("weakCourse",myBean.getWeakCourse());
    request(ApiRequestHelper.getUrl("526001"), params,
        new CallbackResponseHandler(view) {

          @Override
          public void handleResponse(final Response response) {
            if (null != response) {
              ResponseHandler.handleResponse(context, response);
            }
            if (!response.isSucceed()) {
              view.showError(response.getResMsg());
              return;
            }
            // The session is updated from the bean that was sent, not from the reply, and only
            // after the server reports success.
            UserSession.setNickname(myBean.getNickName());
            UserSession.setTrueName(myBean.getName());
            UserSession.setGrade(myBean.getCalss());
            UserSession.setCodeNum(myBean.getAreaCode());
            UserSession.setCodeName(myBean.getAreaName());
            view.onSaveSucceed();
          }
        });
  }
  //    修改头像
  @Override
  public void setAvatar(final String ppResId) {
    RequestParams params = ApiRequestHelper.createCommonParams();
    params.put("userID", UserSession.getUserId());
    params.put("ppResId", ppResId);
    request(ApiRequestHelper.getUrl("526004"), params,
        new FastHttpResponseHandler() {


          @Override
          public void handleResponse(final Response response) {
            // Only the error path touches the view; success just records the new ppResId in the
            // session.
            if (!response.isSucceed()) {
              view.showError(response.getResMsg());
              return;
            }
            UserSession.setPpResId(ppResId);
          }
        });
  }

  @Override
  public void uploadImage(String file,final int position) {
    // Uploads the single file with the purpose code; PhotoUploader runs it through BitmapUtils
    // compression before attaching it.
    PhotoUploader.uploadPhotos(context, new CallbackResponseHandler(view) {
      @Override
      public void handleResponse(Response response) {
        if (!response.isSucceed()) {
          // The message is the fixed upload-failure text followed by the reply's message, or by
          // nothing when that message is null.
          view.showError(context.getResources().getString(R.string.image_send_fail)+(response.getResMsg() == null ? "" : response.getResMsg()));
          return;
        }

        String key = response.getString("path");
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setId(System.currentTimeMillis());
        imageInfo.setType(3);
        String ids = response.getString("ids");
        imageInfo.setIds(response.getString("ids"));
        imageInfo.setKey(key);
        // The position is passed through unchanged so the screen can tell which slot the uploaded
        // image belongs to.
        view.onImageUploaded(ids,position);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          error.printStackTrace();
        // Setting progress to 100 of 100 ends the progress display before the error is shown.
        // PhotoUploader also reaches this method, with status -1 and null headers, when
        // compression throws.
        view.showProgress(100, 100);
        view.showError(context.getResources().getString(R.string.image_send_fail));
      }

      @Override
      public void onProgress(long bytesWritten, long totalSize) {
        // Byte counts are cast to int for the view; for example, 524288 of 1048576 bytes shows as
        // half done.
        view.showProgress((int) bytesWritten, (int) totalSize);
      }
    }, "742100", file);
  }
}
