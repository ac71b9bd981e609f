package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;

/**
 * Screen with the installed version and links to the terms and privacy pages. Toolbar up
 * navigation closes it.
 */
public class AboutActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView tv_ver;

    private TextView terms,policy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_screen);

        // Toolbar Code
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));

        getSupportActionBar().setTitle("" + "  "+getString(R.string.About));

        terms = (TextView)findViewById(R.id.tv_terms);
        policy = (TextView)findViewById(R.id.tv_policy);
        tv_ver = (TextView)findViewById(R.id.tv_ver);
        // Reads this package's own info. If the lookup throws, the exception is only logged and
        // the version view keeps its layout text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            tv_ver.setText("Version "+info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.sample-tracker.example/privacypolicy.php";
                // ACTION_VIEW with an http URI hands the page to whichever installed app handles
                // web links.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.sample-tracker.example/termsofuse.php";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so any selected menu item counts as handled, not only home.
        return true;

    }

}
