/*
 * Empty-list placeholder for the suggestions list, given its icon, headline and hint in the
 * constructor.
 */
package com.belnetix.app.view;

import android.content.Context;

import com.belnetix.R;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;

/**
 * 意见建议空列表提示
 */
public class SuggestionEmptyView extends MEmptyView {

    public SuggestionEmptyView(Context context) {
        super(context);
        setEmptyMsg(R.mipmap.ic_suggestion_empty, "暂无意见建议", "欢迎提出您的意见和建议");
    }
}
