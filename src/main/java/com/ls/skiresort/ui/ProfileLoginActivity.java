/*
 * Shows a Facebook login screen with a swipeable gallery of three images and a toolbar styled from
 * the current profile. Pressing the login button starts the activity returned by
 * Launcher.getProfileDirectIntent and then closes this screen. initToolbar must run after
 * setContentView, because it looks up the toolbar view in the inflated layout.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.FacebookLoginAdapter;
import com.ls.skiresort.ui.view.BulletGallery;

public class ProfileLoginActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_to_fb);
        setCanShowCheckinDialog(false);

        initToolbar();

        final BulletGallery imageGallery = (BulletGallery) findViewById(R.id.gallery);
        // The adapter receives the three drawables in the order they appear in the gallery.
        imageGallery.setAdapter(new FacebookLoginAdapter(getBaseContext(), R.drawable.fb_login_1, R.drawable.fb_login_2, R.drawable.fb_login_3));

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = Launcher.getProfileDirectIntent(getBaseContext());
                startActivity(intent);

                // Finishing removes the login screen from the back stack, so Back from the profile
                // screen does not return here.
                finish();
            }
        });

    }

    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        // The toolbar background takes its color from the profile proxy, so it changes with the
        // loaded profile.
        toolbar.setBackgroundColor(profileProxy.getAscentColor());

        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(R.string.Login_to_Facebook);
    }

}
