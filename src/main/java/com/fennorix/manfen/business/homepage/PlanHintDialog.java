/*
 * Shows a centred, full-width dialog with a title and an image fetched by id, which the user
 * closes with its close icon. The constructor only stores the id and title. onCreate inflates the
 * layout, then looks up the views, sizes the window, starts the image load and wires the close
 * button, in that order.
 */
package com.fennorix.manfen.business.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.R;

import java.util.HashMap;
import java.util.Map;

public class PlanHintDialog extends Dialog {

    private ImageView photoView;

    private ImageView closeView;

    private String imageId;

    private String title;

    private Context context;


    PlanHintDialog(@NonNull Context context, String imageId, String title) {
        super(context, R.style.transparentDialog);
        this.context = context;
        this.imageId = imageId;
        this.title = title;
    }

    /**
     * Without a window there is nothing to size, so the method returns and the dialog keeps its
     * style's layout.
     */
    private void adjustWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        //window setting
        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * The image URL is built from an imgId query parameter, and Glide loads it asynchronously into
     * photoView. photoView must already be found, which is why onCreate calls this after
     * findViewById.
     */
    private void loadPhoto() {
        Map<String, String> params = new HashMap<>(16);
        params.put("imgId", imageId);
        String url = ApiRequestHelper.buildUrl("528005", params);

        Glide.with(context).load(url).into(photoView);
    }

    private void bindCloseButton() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only while showing avoids acting on a dialog that is already closed.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_student_plan_hint);

        photoView = (ImageView) findViewById(R.id.iv_photo);

        closeView = (ImageView) findViewById(R.id.iv_close);

        ((TextView) findViewById(R.id.tv_title)).setText(title);

        adjustWindowLayout();

        loadPhoto();

        //绑定关闭按钮
        bindCloseButton();
    }
}
