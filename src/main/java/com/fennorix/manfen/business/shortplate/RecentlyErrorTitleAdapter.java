/*
 * Binds each recent error knowledge point into a list row, showing its name and its wrong-question
 * count as a capped progress bar. Each row has two buttons: one opens the error list for that
 * point, carrying the subject id set through setSubjectId, and the other opens the learning list
 * for the point. The subject id is read when a button is tapped, not when the row is bound, so
 * setting it after binding still reaches rows already on screen.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.RecentlyErrorTitleBean;
import com.fennorix.manfen.business.learnknowhowlist.LearnKnowhowListActivity;
import com.fennorix.manfen.business.shortplate.errorlist.ErrorListFromHtmlActivity;
import com.fennorix.manfen.widget.numberprogressbar.NumberProgressBar;

import java.util.List;

public class RecentlyErrorTitleAdapter extends BaseListAdapter<RecentlyErrorTitleBean.DataBean.ResultBean.ListInfoBean> {

    /**
     * Subject passed to the error-list screen; it stays null until setSubjectId is called.
     */
    private String subjectId;
    public RecentlyErrorTitleAdapter(Context context, List<RecentlyErrorTitleBean.DataBean.ResultBean.ListInfoBean> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, final RecentlyErrorTitleBean.DataBean.ResultBean.ListInfoBean item) {

        final String kpointname = item.getKpointname();
        // An empty name still sets an empty string, so a reused row never keeps the title of an
        // earlier item.
        if(!TextUtils.isEmpty(kpointname)){
            holder.setText(R.id.tv_errortitle_title,kpointname);

        }else{
            holder.setText(R.id.tv_errortitle_title,"");
        }
        NumberProgressBar numberProgressBar;
        final String wrongQuestionNum = item.getWrongQuestionNum();
        if(!TextUtils.isEmpty(wrongQuestionNum)){
            numberProgressBar = (NumberProgressBar) holder.findView(R.id.numberProgressBar);
            numberProgressBar.setDesText(context.getResources().getString(R.string.error_) + wrongQuestionNum+context.getResources().getString(R.string.subject_));
            // The count must be a whole-number string for parseInt. Each wrong question adds ten
            // percent, capped at full: "4" gives 40, and "12" gives 120, which is shown as 100.
            int wrongInt = Integer.parseInt(wrongQuestionNum);
            int progress = wrongInt * 10;
            numberProgressBar.setProgress(progress<=100?progress:100);
        }else{
            // Without a count, the label and the bar are cleared so that a reused row shows
            // nothing stale.
            numberProgressBar = (NumberProgressBar) holder.findView(R.id.numberProgressBar);
            numberProgressBar.setDesText("");
            numberProgressBar.setProgress(0);
        }
        final String kid = item.getKid();
        holder.findView(R.id.tv_check_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the knowledge id, the point name under titleid and the
                // adapter's subjectId; after the activity starts, the id is also saved to
                // preferences under knowledgeId.
                Intent errorListIntent = new Intent(context, ErrorListFromHtmlActivity.class);
                errorListIntent.putExtra("knowledgeId",kid);
                errorListIntent.putExtra("titleid",item.getKpointname());
                errorListIntent.putExtra("subjectId",subjectId);
                context.startActivity(errorListIntent);
                PreferenceUtils.saveString(context,"knowledgeId",kid);
            }
        });

        holder.findView(R.id.tv_learning_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the learning list for this point, passing its id, its name, the raw
                // wrong-question count and the fixed values "k" and "1".
                Intent detailIntent=new Intent(context,LearnKnowhowListActivity.class);
                detailIntent.putExtra("learnknowhowkeyid", kid);
                detailIntent.putExtra("learnknowhowkeyname", item.getKpointname());
                detailIntent.putExtra("learnknowhowopt", "k");
                detailIntent.putExtra("codenumber",item.getWrongQuestionNum());
                detailIntent.putExtra("learnknowhow_from_short", "1");
                context.startActivity(detailIntent);
            }
        });
    }

    /**
     * One value is shared by all rows; it only needs to be set before a row's error button is
     * tapped.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
