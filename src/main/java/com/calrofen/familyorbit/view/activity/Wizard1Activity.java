package com.calrofen.familyorbit.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrofen.familyorbit.R;

/**
 * The tutorial: one page a step (title and text from the wizard arrays), Next through the pages
 * and Done on the last. Skip leaves at once; extra "hideSkip" true hides it (run again from Help).
 */
public class Wizard1Activity extends AppCompatActivity {

    private TextView tv_title, tv_text;
    private Button btn_skip, btn_next;
    private String[] titles, texts;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard1);

        tv_title = (TextView) findViewById(R.id.tv_wizard_title);
        tv_text = (TextView) findViewById(R.id.tv_wizard_text);
        btn_skip = (Button) findViewById(R.id.btn_skip);
        btn_next = (Button) findViewById(R.id.btn_next);
        titles = getResources().getStringArray(R.array.wizard_titles);
        texts = getResources().getStringArray(R.array.wizard_texts);

        if (getIntent().getBooleanExtra("hideSkip", false)) {
            btn_skip.setVisibility(View.GONE);
        }
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page == titles.length - 1) {
                    finish();
                } else {
                    page++;
                    showPage();
                }
            }
        });
        showPage();
    }

    private void showPage() {
        tv_title.setText(titles[page]);
        tv_text.setText(texts[page]);
        btn_next.setText(page == titles.length - 1 ? R.string.wizard_done : R.string.wizard_next);
    }
}
