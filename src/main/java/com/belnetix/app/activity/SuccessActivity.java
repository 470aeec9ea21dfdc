/*
 * Confirmation screen shown after a book request or an appointment. An intent extra picks the
 * mode. The request mode keeps the layout texts, while the appointment mode replaces the header
 * title, the heading and the message. Each button opens another screen and closes this one.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;

/**
 * @Description: 申请成功
 */
public class SuccessActivity extends GActivity {
    public static final String PARAMS_MODEL = "params_model";//预约或申请
    public static final int MODEL_APPLY_FOR_BOOK = 0;
    /**
     * Value of PARAMS_MODEL that switches the texts to the appointment wording.
     */
    public static final int MODEL_MAKE_AN_APPOINTMENT = 1;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvBtnOne;
    private TextView tvBtnTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("申请成功");
        assignViews();

        // A missing extra falls back to the request mode. Any value other than
        // MODEL_MAKE_AN_APPOINTMENT keeps the title set above and the layout texts.
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_APPLY_FOR_BOOK);
        if (model == MODEL_MAKE_AN_APPOINTMENT) {
            mHeaderViewAble.setTitle("预约成功");
            tvTitle.setText("恭喜您预约成功！");
            tvContent.setText("请尽快到书店取您借阅的书");
        }
    }

    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvBtnOne = (TextView) findViewById(R.id.tvBtnOne);
        tvBtnTwo = (TextView) findViewById(R.id.tvBtnTwo);

        tvBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BorrowBookActivity and closes this screen.
                Intent intent = new Intent(getApplicationContext(), BorrowBookActivity.class);
                goActivity(intent);
                finishActivity();
            }
        });

        tvBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Opens MainActivity with option position 1, then closes this screen.
                intent.putExtra("params_option_position", 1);
                goActivity(intent);
                finishActivity();
            }
        });
    }
}
