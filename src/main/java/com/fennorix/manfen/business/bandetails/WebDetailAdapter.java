/*
 * Shows one image per row by loading a small HTML page into each row's WebView. The page's single
 * img tag spans the full width with no margins. setImageIds supplies the ids and rebinds, and each
 * id becomes the imgId parameter of the image URL. A static DisplayImageOptions set for Universal
 * Image Loader is also exposed.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class WebDetailAdapter extends RecyclerView.Adapter {
    /**
     * Public and static, so a single option set is shared by every caller. RGB_565 and
     * power-of-two sampling reduce the memory each bitmap takes.
     */
    public static DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_course_v_default_bg) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_course_h_default_bg)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_course_h_default_bg)  //设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)  //设置图片在加载前是否重置、复位
                    .delayBeforeLoading(100)  //下载前的延迟时间
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;
    private String[] imageIds;
    public WebDetailAdapter(Context c) {
        this.context = c;
    }
    public BaseViewHolder createWebHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mywebview, parent, false);
        return new BaseViewHolder(itemView);
    }

    public void bindWebView(final BaseViewHolder holder, int position) {
        WebView webView = (WebView) holder.findView(R.id.webview);
        Map<String, String> param = new HashMap<>(1);
        // The position comes from RecyclerView and stays below getItemCount, which is the array
        // length.
        param.put("imgId", imageIds[position]);
        final String data = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "</head>\n" +
                "<body style=\"margin:0;padding:0;\">\n" +
                "\t<img src=\"" + ApiRequestHelper.buildUrl("528005", param) + "\" width=\"100%\" style=\"margin:0;padding:0;\"/>\t\n" +
                "</body>\n" +
                "</html>";
        // The page is passed as a string with a null base URL and UTF-8 encoding, so every bind
        // reloads the WebView, including recycled ones.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    public void setImageIds(String[] imageIds) {
        // Null is ignored. A non-null array is kept by reference and all rows rebind.
        if (imageIds == null) {
            return;
        }
        this.imageIds = imageIds;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return imageIds == null ? 0 : imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder itemHolder = (BaseViewHolder) holder;
        bindWebView(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWebHolder(parent, viewType);
    }

}
