/*
 * Publishes either a forum post or a suggestion from a single form of text and selected images.
 * The intent extra chooses the mode once in initM; each mode builds only its own API client and
 * sets its own title, and the post mode hides the title field. The header publish button calls
 * both publish methods, but each checks the mode first, so at most one request is sent. Images
 * chosen in another screen come back through onActivityResult and are added to the image view,
 * which supplies them as files when publishing.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BBSAPI;
import com.belnetix.net.api.SuggestionAPI;
import com.belnetix.widget.GSelectImageResultView;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.io.File;
import java.util.List;

public class PublishActivity extends GActivity {

    public static final String PARAMS_MODEL = "params_model";
    public final static int MODEL_PUBLISH_POST = 0;
    public final static int MODEL_PUBLISH_SUGGESTION = 1;
    /**
     * Defaults to the suggestion mode, which is also used when the intent carries no mode.
     */
    private int model = MODEL_PUBLISH_SUGGESTION;
    private EditText etTitle;
    private View lineAtTitle;
    private EditText etContent;
    private GSelectImageResultView selectImageResultView;
    private SuggestionAPI suggestionAPI;
    private BBSAPI bbsAPI;

    private void assignViews() {
        etTitle = (EditText) findViewById(R.id.etTitle);
        lineAtTitle = findViewById(R.id.lineAtTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        selectImageResultView = (GSelectImageResultView) findViewById(R.id.selectImageResultView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
    }

    @Override
    protected void initM() {
        super.initM();

        mHeaderViewAble.showRightView();
        mHeaderViewAble.setRightViewTitle("发表");
        mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKeyboardUtil.hideKeyboard(v);
                publishBBS();
                // Both calls are made on every click; each returns at once unless the mode matches
                // its own.
                publishSuggestion();
            }
        });

        assignViews();

        model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_PUBLISH_SUGGESTION);
        // Each setter checks the mode itself, so a value other than 0 or 1 builds neither API
        // client and sets no title, and publishing then does nothing.
        setModelPost();
        setModelSuggestion();
    }

    private void setModelPost() {
        if (model == MODEL_PUBLISH_POST) {
            // Post mode hides the title field and its divider, since publishPost takes only
            // content and files.
            etTitle.setVisibility(View.GONE);
            lineAtTitle.setVisibility(View.GONE);
            mHeaderViewAble.setTitle("发帖");
            // bbsAPI is built only in this mode, and publishBBS runs only under the same check, so
            // it is never used unset.
            bbsAPI = new BBSAPI(this);
        }
    }

    private void setModelSuggestion() {
        if (model == MODEL_PUBLISH_SUGGESTION) {
            mHeaderViewAble.setTitle("发表意见");
            suggestionAPI = new SuggestionAPI(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1 and RESULT_OK are handled; the chosen paths come under
        // the select_result key.
        if (resultCode == RESULT_OK && requestCode == 1) {
            List<String> stringList = data.getStringArrayListExtra("select_result");
            selectImageResultView.addImage(stringList);
        }
    }

    private void publishBBS() {
        if (model == MODEL_PUBLISH_POST) {
            // The content is trimmed before it is sent.
            String content = etContent.getText().toString().trim();
            File[] files = selectImageResultView.getSelectImageFile();
            bbsAPI.publishPost(content, files, StatusModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int type, Object object) {
                    StatusModel model = (StatusModel) object;
                    MToastUtil.show(getApplicationContext(), model.getResult());
                    // RESULT_OK lets the activity that started this screen tell that something was
                    // published before it closes.
                    setResult(RESULT_OK);
                    finishActivity();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    showProgress();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgress();
                }
            });
        }
    }

    private void publishSuggestion() {
        if (model == MODEL_PUBLISH_SUGGESTION) {
            // Unlike the post, a suggestion also sends the trimmed title.
            String title = etTitle.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            File[] files = selectImageResultView.getSelectImageFile();
            suggestionAPI.publishSuggestion(title, content, files, StatusModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int type, Object object) {
                    StatusModel model = (StatusModel) object;
                    MToastUtil.show(getApplicationContext(), model.getResult());
                    setResult(RESULT_OK);
                    finishActivity();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    showProgress();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgress();
                }
            });
        }
    }
}
