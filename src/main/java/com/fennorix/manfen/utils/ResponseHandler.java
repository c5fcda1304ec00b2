/*
 * Acts on the server result code carried in a Response. handleResponse parses resCode as an
 * integer. Code 200 clears the session and opens LoginActivity, and 105 shows an alert with the
 * message. Code 106 opens the data entry "url" with ACTION_VIEW, and 104 shows the message as a
 * toast. Other codes do nothing. Any exception, such as from a non-numeric code, is swallowed, so
 * callers never see a failure.
 */
package com.fennorix.manfen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;

import com.fennorix.android.bean.Response;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.business.login.LoginActivity;

public class ResponseHandler {

    public static void handleResponse(Context context, Response response) {
        if (response == null || context == null) {
            return;
        }

        try {
            String resCode = response.getResCode();
            if (!TextUtils.isEmpty(resCode)) {
                // A null message becomes an empty string, so the dialog and toast always get text.
                final String msg = response.getResMsg() == null ? "" : String.valueOf(response.getResMsg());
                String url = null;
                if (response.getData() != null) {
                    url = String.valueOf(response.getData().get("url"));
                }

                /**
                 * 104 提示信息
                 * 105 弹出提示对话框
                 * 106 打开返回的url
                 * 200 清除登录信息并跳转登录页
                 */
                switch (Integer.parseInt(resCode)) {
                    case 200:
                        // The session is cleared before the login page starts, so the user must
                        // sign in again.
                        UserSession.clearSession(context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("loginFrom", 2000);
                        context.startActivity(intent);
                        break;
                    case 105:
                        // The alert uses the Holo light dialog theme with a transparent window
                        // background. It cannot be cancelled by back or an outside touch, only by
                        // the confirm button. That button's label is read from the application
                        // context, not the passed one.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("提示");
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(GlobalApplication.getAppContext2().getResources().getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });


                        AlertDialog alert = builder.create();
                        Window window = alert.getWindow();
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        alert.show();

                        break;
                    case 106:
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                        break;
                    case 104:
                        ToastUtils.showToast( context,msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
        }

    }
}
