package com.fennorix.manfen.business.userme;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.manfen.R;

/**
 * 意见反馈: pick a type in FeedbackTypeDialog, write the advice and an optional contact, submit
 * (590027). The screen closes once the server took it.
 */
public class FeedbackActivity extends MVPBaseActivity implements FeedbackView {

    /**
     * The types in FeedbackTypeDialog's order, so the index it reports names the same type.
     */
    private static final int[] TYPE_NAMES = {R.string.function_opinion, R.string.page_opinion,
            R.string.mine_new_function, R.string.operation_opinion, R.string.flow_opinion, R.string.other};

    private FeedbackPresenter presenter;
    private TextView typeView;
    private EditText contentEdit;
    private EditText contactEdit;
    private String adviceClass;

    /**
     * The type dialog reports the chosen index through FeedbackView.setProgress, a name Activity
     * already holds as a final method, so the dialog gets a view of its own.
     */
    private final FeedbackView typeListener = new FeedbackView() {
        @Override
        public void setProgress(int progress) {
            chooseType(progress);
        }

        @Override
        public void onSubmitSucceed() {
            FeedbackActivity.this.onSubmitSucceed();
        }
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected BasePresenter initPresenter() {
        presenter = new FeedbackPresenter(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        typeView = (TextView) findViewById(R.id.tv_feedback_type);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
        typeView.setOnClickListener(this);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
        // The dialog starts with the first type chosen.
        chooseType(0);
    }

    private void chooseType(int progress) {
        adviceClass = getString(TYPE_NAMES[progress]);
        typeView.setText(adviceClass);
    }

    @Override
    public void onSubmitSucceed() {
        showToast(getString(R.string.feedback_succeed));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback_type:
                new FeedbackTypeDialog(this, typeListener).show();
                break;
            case R.id.btn_feedback_submit:
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.feedback_empty));
                } else {
                    presenter.submit(adviceClass, contactEdit.getText().toString().trim(), content);
                }
                break;
            default:
                break;
        }
    }
}
