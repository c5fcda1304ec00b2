/*
 * Builds one flow-layout cell per AnswerBean for an answer summary. Each cell shows the bean's
 * position and then either a right or wrong icon or the filled-in answer as text, chosen from the
 * answer string.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.AnswerBean;
import com.fennorix.manfen.widget.flowlayout.FlowLayout;
import com.fennorix.manfen.widget.flowlayout.FlowLayoutAdapter;

import java.util.List;

public class AnswerFlowAdapter extends FlowLayoutAdapter<AnswerBean>{
    private LayoutInflater inflater;

    public AnswerFlowAdapter(List<AnswerBean> datas, Context context) {
        super(datas);
        inflater= LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, AnswerBean bean) {
        View view=inflater.inflate(R.layout.item_practice_answer,null);
        TextView tv_number= (TextView) view.findViewById(R.id.tv_number);
        TextView tv_answer= (TextView) view.findViewById(R.id.tv_answer);
        ImageView iv_answer= (ImageView) view.findViewById(R.id.iv_answer);
        tv_number.setText(bean.getPosition());
            // An answer of "0" shows the wrong icon and "1" shows the right icon, both with the
            // text hidden. Any other value is treated as a filled-in answer and shown as text.
            if("0".equals(bean.getAnswer())){//错误
                tv_answer.setVisibility(View.GONE);
                iv_answer.setVisibility(View.VISIBLE);
                iv_answer.setImageResource(R.drawable.ic_reply_wrong);
            }else if("1".equals(bean.getAnswer())){//正确
                tv_answer.setVisibility(View.GONE);
                iv_answer.setVisibility(View.VISIBLE);
                iv_answer.setImageResource(R.drawable.ic_reply_right);
            }else{//填空
                iv_answer.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                String ans = bean.getAnswer();
                StringBuffer buffer=new StringBuffer();
                // The answer must be non-null here because trim is called on it. When the trimmed
                // length is above one, each character is joined with commas, so "ABC" becomes
                // "A,B,C". The loop walks the untrimmed string, so "A B" becomes "A, ,B". A single
                // character is shown unchanged.
                if(ans.trim().length() > 1) {
                    for(int i = 0; i < ans.length(); i++) {
                        if(i != ans.length() - 1) {
                            buffer.append(ans.charAt(i)).append(",");
                        } else {
                            buffer.append(ans.charAt(i));
                        }
                    }
                } else {
                    buffer.append(ans);
                }
                tv_answer.setText((buffer.toString()));
            }
        return view;
    }
}
