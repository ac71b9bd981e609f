/*
 * Builds a help menu whose rows open the FAQ and support request pages in a browser, rerun the
 * setup wizard, or open the app's store listing. The account type in Preferences decides whether
 * the tutorial row appears. Each row has its own click listener that starts an external or in-app
 * activity.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

public class HelpActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    TextView tv_read_faq,tv_run_tutorial,tv_contact_support,tv_rate_us;
    View viewline;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        mToolbar=(Toolbar)findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setTitle("  " + getString(R.string.Help));

        tv_read_faq=(TextView)findViewById(R.id.txt_faq);
        tv_run_tutorial=(TextView)findViewById(R.id.txt_tutorial);
        tv_contact_support=(TextView)findViewById(R.id.txt_support);
        tv_rate_us=(TextView)findViewById(R.id.txt_rateus);
        viewline=(View)findViewById(R.id.viewline);

        Preferences preferences=AppController.getInstance().getPreferences();
        // Child accounts do not get the tutorial. Its row and the divider line are removed with
        // GONE, so the remaining rows close the gap.
        if (preferences.getAccType().equals("child")) {
            tv_run_tutorial.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        }

        tv_read_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://support.example/hc/en-us/sections/201197041-FAQ";
                // An ACTION_VIEW intent with a web address is resolved by whichever browser the
                // device offers. Unlike the rate row, this call is not wrapped in a try/catch.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        tv_run_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HelpActivity.this, Wizard1Activity.class);
                // The hideSkip extra tells the wizard it was opened from Help rather than during
                // first-time setup.
                i.putExtra("hideSkip", true);
                startActivity(i);
            }
        });

        tv_contact_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://support.example/hc/en-us/requests/new";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        tv_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app directly. If no installed app handles that
                // scheme, startActivity throws ActivityNotFoundException and the store's web page
                // for the same package id is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is called for every item, but its return value is ignored and true is
        // always returned.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }


}
