package com.fennorix.manfen.business.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennorix.manfen.R;

/**
 * 播放页底部输入栏: one text field, kept no wider than the whiteboard the page lays out.
 */
public class InputBarView extends LinearLayout {

    private EditText inputEdit;

    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inputEdit = new EditText(context);
        inputEdit.setHint(R.string.input_hint);
        inputEdit.setSingleLine(true);
        addView(inputEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 更新输入框宽度
     */
    public void updateWidth(int width) {
        inputEdit.setMaxWidth(width);
    }
}
