/*
 * Builds the bar in code from an EditText that takes the width left over through layout weight 1
 * and a wrap-content send button. The click handler trims the text, passes it on only when it is
 * non-empty and a listener is set, and then clears the field. With no listener set, typed text
 * stays in the field.
 */
package com.fennorix.manfen.business.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.listener.TextListener;

/**
 * 播放页底部输入栏: a text field, kept no wider than the whiteboard the page lays out, and a send
 * button that hands what is typed to the page's TextListener (an empty text is not sent).
 */
public class InputBarView extends LinearLayout {

    private EditText inputEdit;
    private TextListener textListener;

    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inputEdit = new EditText(context);
        inputEdit.setId(R.id.et_chat_input);
        inputEdit.setHint(R.string.input_hint);
        inputEdit.setSingleLine(true);
        // Width 0 with weight 1 makes the field fill whatever space the button leaves.
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(R.id.bt_chat_send);
        send.setText(R.string.input_send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input such as "  " becomes empty and is not sent.
                String text = inputEdit.getText().toString().trim();
                if (text.length() > 0 && textListener != null) {
                    textListener.onText(text);
                    // Cleared only after a send, so text typed before a listener is set is kept.
                    inputEdit.setText("");
                }
            }
        });
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    /**
     * 更新输入框宽度
     */
    public void updateWidth(int width) {
        // Caps the field in pixels; the weight can still give it less than this.
        inputEdit.setMaxWidth(width);
    }
}
