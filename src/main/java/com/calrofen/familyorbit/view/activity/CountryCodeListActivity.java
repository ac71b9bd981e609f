package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrofen.familyorbit.R;

/**
 * Picks a country calling code. Returns RESULT_OK with the code (such as "+1") under
 * RESULT_COUNTRYCODE; rows of the array resource end in their code after a space.
 */
public class CountryCodeListActivity extends AppCompatActivity {

    public static final String RESULT_COUNTRYCODE = "countrycode";

    private Toolbar mToolbar;
    private ListView listCountryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_list);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.CountryCode));

        final String[] countryCodes = getResources().getStringArray(R.array.country_codes);
        listCountryCodes = (ListView) findViewById(R.id.list_country_codes);
        listCountryCodes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryCodes));
        listCountryCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String row = countryCodes[position];
                Intent data = new Intent();
                data.putExtra(RESULT_COUNTRYCODE, row.substring(row.lastIndexOf(' ') + 1));
                setResult(RESULT_OK, data);
                finish();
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
        }
        return true;
    }
}
