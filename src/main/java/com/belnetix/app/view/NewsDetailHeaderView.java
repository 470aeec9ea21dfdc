package com.belnetix.app.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.NewsDetailActivity;
import com.belnetix.model.request.NewsDetailModel;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

/**
 * 新闻详情头部：title, time, read count, the article html in a WebView and the like button.
 * The host forwards its lifecycle and key events, since the WebView needs them.
 */
public class NewsDetailHeaderView {

    private Context context;
    private LinearLayout view;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvCount;
    private WebView webView;
    private TextView tvPraise;

    private void assignViews() {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        webView = (WebView) view.findViewById(R.id.webView);
        tvPraise = (TextView) view.findViewById(R.id.tvPraise);

        // Links in the article open inside the header, so Back can step back through them
        // (onKeyDown).
        webView.setWebViewClient(new WebViewClient());

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking only works when hosted in NewsDetailActivity.
                if (context instanceof NewsDetailActivity) {
                    ((NewsDetailActivity) context).praiseNews();
                }
            }
        });
    }

    public NewsDetailHeaderView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout_ attributes are dropped until the host
        // adds the view. The layout's root must be a LinearLayout or the cast fails.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_header_news_detail,
                null, false);
        assignViews();
    }

    public View getView() {
        return view;
    }

    /**
     * Called before the host's null checks, so a null model or result leaves the header as it is.
     */
    public void setData(NewsDetailModel newsDetailModel) {
        if (MStringUtil.isObjectNull(newsDetailModel))
            return;
        if (MStringUtil.isObjectNull(newsDetailModel.getResult()))
            return;
        NewsDetailModel.ResultEntity resultEntity = newsDetailModel.getResult();
        tvTitle.setText(resultEntity.getTitle());
        tvTime.setText(GTimeUtil.timeStampToDate(resultEntity.getAddtime()));
        tvCount.setText("阅读：" + resultEntity.getCount());
        // This goes through the same method as a like reply, so the "赞 n" format lives in one
        // place.
        updatePraiseCount(resultEntity.getPraise());
        String content = resultEntity.getContent();
        if (MStringUtil.isEmpty(content)) {
            content = "";
        }
        // Pictures in the article are scaled down to the screen width.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + content + "</body></html>";
        // With a null base URL, relative links and image paths in the content have nothing to
        // resolve against, so they must be absolute. "utf-8" keeps the Chinese text readable.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Shows the like count the server returned.
     */
    public void updatePraiseCount(String count) {
        // The count is shown as given; a null count shows as "赞 null".
        tvPraise.setText("赞 " + count);
    }

    public void onResume() {
        // Lets the WebView restart the work it paused in onPause. The host must call it from its
        // own onResume.
        webView.onResume();
    }

    public void onPause() {
        // Lets the WebView pause work such as animations while the host is in the background.
        webView.onPause();
    }

    /**
     * The WebView is taken out of the header before it is destroyed.
     */
    public void onDestroy() {
        // The WebView is detached from its parent before destroy(). After this the header must not
        // be used again.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Back steps back inside the article while the WebView has history; returns true when the key
     * was used here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returning false leaves Back to the host, which normally closes the screen.
        return false;
    }
}
