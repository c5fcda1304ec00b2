/*
 * Fragment counterpart of the activity base: it shows toasts on the UI thread and manages one
 * progress dialog through a static slot shared by all instances of this class. ownLoadingDialog
 * marks the dialog this fragment opened, so onDestroy dismisses only its own.
 */
package com.fennorix.android.basic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.base.BaseView;
import com.fennorix.android.view.dialog.ProgressDialogs;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements BaseView {

    private static Dialog loadingDialog = null;
    private Dialog ownLoadingDialog = null;
    private Toast toast = null;

    @Override
    public void onStateChanged(int state, int messageSource) {

    }

    @Override
    public void showToast(final String message) {
        if (getActivity() != null) {
            // Posted to the activity's UI thread so callers on other threads can use it, and
            // nothing is shown when the fragment has no activity. The earlier toast from this
            // fragment is cancelled first, so a new message replaces it instead of queuing behind
            // it.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void showLoading(String message) {
        try {
            dismissLoading();
            if (TextUtils.isEmpty(message)) {
                message = EduApplication.getAppContext().getResources()
                        .getString(AppResources.Strings.loading);
            }
            loadingDialog = ProgressDialogs.createProgressDialog(getActivity());
            ownLoadingDialog = loadingDialog;
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skips dismissal when another fragment has since put its own dialog in the shared slot.
        if (loadingDialog != null && loadingDialog == ownLoadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        ownLoadingDialog = null;
    }
}
