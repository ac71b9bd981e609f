/*
 * Chooses the first real screen at launch, between the welcome flow and the home screen, using the
 * first-run and sign-out flags in Preferences. On first run it also deletes the app's hidden
 * folder under the public DCIM directory. The splash activity finishes right after starting the
 * chosen screen, so Back does not return to it.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

import java.io.File;

public class LandingActivity extends AppCompatActivity {
    Preferences prefs;
    Intent i,nextIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = AppController.getInstance().getPreferences();
        // The first-run check comes first, so even a signed-in user is sent to the welcome flow on
        // first run.
        if (prefs.getIsFirstRun() == 1) {
            File file_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.FamilyOrbit/");
            Helper.deleteDirectory(file_dir);
            i = new Intent(LandingActivity.this, WelcomeActivity.class);

            if (prefs.getIsSignOut() == true) {
                // A signed-out user's stored preferences are wiped before the welcome flow starts.
                // This happens both here and in the final branch.
                prefs.clearPreferences();
            }
        } else if (prefs.getIsSignOut() == false) {
            // Any run after the first, where the user has not signed out, goes straight to the
            // home screen.
            i = new Intent(LandingActivity.this, HomeActivity.class);
        } else if (prefs.getIsFirstRun() == 0 && prefs.getIsSignOut() == false && prefs.getIsSynced() == true) {
            i = new Intent(LandingActivity.this, HomeActivity.class);
        } else {
            i = new Intent(LandingActivity.this, WelcomeActivity.class);
            if (prefs.getIsSignOut() == true) {
                prefs.clearPreferences();
            }
        }

        startActivity(i);
        finish();

    }

}
