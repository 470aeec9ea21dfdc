/*
 * Bottom menu of share targets that sends the stored title, message, link and image through the
 * share library. Each target view carries its share type as its view tag, and one click handler
 * dismisses the window and shares when that tag is set. Call setShareData before the window is
 * shown, or the four fields stay empty strings. Results come back to the listener registered in
 * the constructor as short toasts.
 */
package com.belnetix.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.bottommenu.MBottomMenuPW;
import com.valsalio.sharelib.MShareListener;
import com.valsalio.sharelib.MShareShareSdk;
import com.valsalio.sharelib.MShareType;

/**
 * 选择分享平台
 */
public class GPickerSharePW extends MBottomMenuPW implements View.OnClickListener{
    private static final String TAG = GPickerSharePW.class.getSimpleName();
    private TextView tvCopy; //复制
    private TextView tvClose; //关闭
    private TextView tvWeibo; //微博
    private TextView tvQQ; //QQ
    private TextView tvWeChat; //微信
    private TextView tvWeChatFriendCircle; //朋友圈
    private MShareShareSdk mShareShareSdk;
    private Context context;
    /**
     * Defaults are empty rather than null, so sharing without setShareData still passes non-null
     * strings.
     */
    private String title = "";
    private String msg = "";
    private String titleUrl = "";
    private String imageUrl = "";

    public GPickerSharePW(final Activity context) {
        super(context);
        this.context = context;
        init(context);
        mShareShareSdk = new MShareShareSdk(context);
        mShareShareSdk.setOnMShareListener(new MShareListener() {

            @Override
            public void onSuccess() {
                MToastUtil.show(context,"分享成功");
            }

            @Override
            public void onFailure(String message) {
                MToastUtil.show(context,"分享失败");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void init(Activity context) {
        // Inflated against the menu's content container without attaching, then installed through
        // setContentView at the end of this method.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_g_picker_share_pw, getMContentView(), false);
        tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);
        tvClose = (TextView) contentView.findViewById(R.id.tvClose);
        tvWeibo = (TextView) contentView.findViewById(R.id.tvWeibo);
        tvQQ = (TextView) contentView.findViewById(R.id.tvQQ);
        tvWeChat = (TextView) contentView.findViewById(R.id.tvWeChat);
        tvWeChatFriendCircle = (TextView) contentView.findViewById(R.id.tvWeChatFriendCircle);
        View gRootView = contentView.findViewById(R.id.gRootView);

        // The tag decides what a click does: views with a null tag, including the background, only
        // close the window, while the four tagged views also share.
        gRootView.setTag(null);
        tvCopy.setTag(null);
        tvClose.setTag(null);
        tvWeibo.setTag(MShareType.SINA_WEIBO);
        tvQQ.setTag(MShareType.QQ);
        tvWeChat.setTag(MShareType.WECHAT);
        tvWeChatFriendCircle.setTag(MShareType.WECHAT_MOMENTS);

        gRootView.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvWeChat.setOnClickListener(this);
        tvWeChatFriendCircle.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so every click closes the window whether or not it shares.
        dismiss();
        Object object = v.getTag();
        if (!MStringUtil.isObjectNull(object)){
            // Only MShareType values are set as non-null tags in init, so this cast holds for
            // every view wired here.
            MShareType mShareType = (MShareType) object;
            // The share call takes the image URL before the link URL, the reverse of the parameter
            // order in setShareData.
            mShareShareSdk.share(title,msg,imageUrl,titleUrl,mShareType);
        }
    }

    public void setShareData(String title, String msg, String titleUrl, String imageUrl) {
        this.title = title;
        this.msg = msg;
        this.titleUrl = titleUrl;
        this.imageUrl = imageUrl;
    }


}
