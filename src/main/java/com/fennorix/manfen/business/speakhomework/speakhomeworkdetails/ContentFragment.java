/*
 * Renders question explanations plus optional knowledge points as one styled HTML page in a
 * MyWebView. newInstance stores the question maps and the knowledge text in fields. initView picks
 * a zoom level from screen density, joins every question's HTML into numbered blocks, wraps them
 * in a sized container with CSS and two scripts, and loads the result. The first script strips
 * inline font sizes and width attributes from the question markup; the second defines ResizeImages
 * to limit image widths to the screen. onDestroy releases the WebView.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ContentFragment extends BaseFragment {

    private View mView;
    private MyWebView webView;
    /**
     * Only a scratch holder for the latest block while the HTML is built.
     */
    private String question;

    /**
     * Knowledge point text, appended after the questions when not blank.
     */
    private String kns;

    /**
     * Each map carries the question's HTML under the key question; knowledgePoints may be blank.
     */
    public static ContentFragment newInstance(List<Map<String, Object>> questions, String knowledgePoints) {

        ContentFragment instance = new ContentFragment();
        instance.questions = questions;
        instance.kns = knowledgePoints;
        return instance;
    }

    /**
     * Replaced by newInstance; if it ends up null, initView loads nothing at all.
     */
    private List<Map<String, Object>> questions = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String flag) {
        mView = inflater.inflate(R.layout.fragment_content, container, false);
        return mView;
    }

    @Override
    protected void initView() {
        webView = (MyWebView) mView.findViewById(R.id.webview);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Exactly 240 dpi uses FAR, exactly 160 uses MEDIUM, and every other density, such as 320
        // or 480, uses CLOSE.
        if (densityDpi == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        webView.setFocusable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDefaultFontSize(14);

        StringBuffer content = new StringBuffer();

        // Opening tag of the container that the style and first script target; imgex2 closes it.
        String imgex = "<div id=\"topic01\">";
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                question = (String) questions.get(i).get("question");

                // Each question becomes a bordered block whose header counts from one, e.g. the
                // third map gets ●题目讲解(3); the raw value is read again from the map, not from the
                // line above.
                question = "<br/><div id=\"topic\"><div id=\"topic_header\"> ●题目讲解(" + (i + 1) + ")</div>\n <div style='padding:0 4px'>" + questions
                        .get(i).get("question") + "</div></div><br/>";
                content.append(question);
            }
            if (!DataUtils.isAnyBlank(kns)) {
                // The knowledge text follows the konwleg_point string resource in its own
                // paragraph.
                content.append("<div> <p>" + getResources().getString(R.string.konwleg_point) + kns + "</p> </div>");
            }
            String tempContent = content.toString();
            String imgex2 = "</div>";

            // The container width is the screen width in pixels minus DIMEN_40PX, passed through
            // ScreenUtils.px2dp and written with no unit. The inline script visits every element
            // inside topic01. It drops the first font-size declaration whose value is 2 to 5
            // characters long and ends in px or pt, e.g. a style of font-size:16px;color:#333
            // becomes color:#333. It also blanks every width attribute, so the stylesheet's 14px
            // sizes apply.
            String styledHtml =

                    "<style type=\"text/css\">\n" +
                            "#topic01{width:" + ScreenUtils.px2dp(
                            getActivity(), CommonUtils.getDisplayMetrics(
                                    getActivity()).widthPixels - getResources().getDimension(R.dimen.DIMEN_40PX)) + "}" +
                            "#topic{border:1px solid #fcb414; zoom:1;overflow: hidden;font-size:14px !important;line-height:20px !important;color:#666 !important;font-family: \"Microsoft Yahei\", \"微软雅黑\";}\n" +
                            "#topic span,p,label,.topic div{white-space: inherit !important;}\n" +
                            "#topic_header{background:#fcb414;color:#fff; padding:4px;height:20px;line-height:20px;}" +
                            "table{font-size: 14px !important;color: #666 !important;line-height:20px !important;}\n" +
                            "</style>\n" + imgex + tempContent + imgex2 + "<script type=\"text/javascript\">\n" +

                            "\t\tvar ele =document.getElementById('topic01').getElementsByTagName('*');\n" +
                            "\t\tfor(var i=0;i<ele.length;i++){\n" +
                            "\t\t\tif (typeof ele[i].getAttribute('style') == \"string\") {\n" +
                            "\t                        var str = ele[i].getAttribute('style');\n" +
                            "\t                        var box = /font-size:.{2,5}p[xt];{0,1}/;" +
                            "\t                        ele[i].setAttribute(\"style\", str.replace(box, \"\"));\n" +
                            "\t                    };\n" +
                            "if (typeof ele[i].getAttribute('width') == \"string\") {\n" +
                            "\t                        var str = ele[i].getAttribute('width');             \n" +
                            "\t\t\t\t\t\t\tele[i].setAttribute(\"width\", \"\");\n" +

                            "\t                    };" +
                            "\t\t}\n" +
                            "\n" +
                            "\n" +
                            "\t</script>";

            // maxwidth is the screen width converted to dp minus 30, e.g. 330 on a 360 dp wide
            // screen; ResizeImages gives each image an onload handler that shrinks it to that
            // width when it is wider.
            String data = styledHtml + "<script>\n" +
                    "    var script = document.createElement('script');\n" +
                    "    script.type = 'text/javascript';\n" +
                    "    script.text = function ResizeImages() {\n" +
                    "        var myimg;\n" +
                    "        var maxwidth = " + (ScreenUtils.px2dp(
                    getActivity(), ScreenUtils.getScreenWidth(
                            getActivity())) - 30) + ";\n" +
                    "        for (i = 0; i < document.images.length; i++) {\n" +
                    "            document.images[i].onload = function(){\n" +
                    "                myimg = document.images[i];\n" +
                    "                if (this.width > maxwidth) {\n" +
                    "                    this.width = maxwidth;\n" +
                    "                }\n" +
                    "            }\n" +
                    "        }\n" +
                    "    };\n" +
                    "    document.getElementsByTagName('head')[0].appendChild(script);\n" +
                    "    ResizeImages();\n" +
                    "</script>";
            // With a null base URL, only absolute image and link addresses in the question HTML
            // can load.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the inflated view and destroys the WebView; an exception during teardown is
        // printed, not thrown.
        if (mView != null) {
            mView = null;
        }
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
