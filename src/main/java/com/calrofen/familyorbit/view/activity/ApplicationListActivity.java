package com.calrofen.familyorbit.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Application;
import com.calrofen.familyorbit.view.adapter.ApplicationListAdapter;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

import java.util.List;

/**
 * Lists applications stored locally for the member whose id arrives in the "MemberData" bundle
 * extra.
 */
public class ApplicationListActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    private Bundle memberData;
    private String userId ;
    private TextView tv_no_record;
    private List < Application > appList;
    private RecyclerView list;
    private ApplicationListAdapter applicationListAdapter;
    private DataProvider dataProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);

        // Toolbar Code
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        memberData = getIntent().getBundleExtra("MemberData");
        getSupportActionBar().setTitle(getString(R.string.apps2));

        // If the bundle has no "userid", "-1" is used for the database lookup.
        userId = memberData.getString("userid","-1");

        list   = (RecyclerView) findViewById(R.id. list );
        tv_no_record = (TextView)findViewById(R.id.no_record);

        // Draws the line_divider drawable between rows.
        list.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never resize the list itself, which saves
        // relayout passes.
        list.setHasFixedSize(true);


        dataProvider = AppController.getInstance().getDbProvider();
        appList = dataProvider.getMemberApplicationList(userId);
        // A null or empty result shows the no-record text, and no adapter is attached in that
        // case.
        if(appList != null && appList.size() > 0){
            tv_no_record.setVisibility(View.GONE);
            applicationListAdapter = new ApplicationListAdapter(this,appList);
            list.setAdapter(applicationListAdapter);
        }else{
            tv_no_record.setVisibility(View.VISIBLE);
        }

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
        return true;

    }

}
