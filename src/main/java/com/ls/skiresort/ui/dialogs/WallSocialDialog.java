/*
 * Supplies the networks offered for wall posting. Facebook appears only when the profile's
 * Facebook wall-posting feature is enabled and Twitter always appears, so the list holds one or
 * two entries.
 */
package com.ls.skiresort.ui.dialogs;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import java.util.ArrayList;
import java.util.List;

public class WallSocialDialog extends SocialDialog {

    public static final WallSocialDialog newInstance(){
        return new WallSocialDialog();
    }

    @Override
    public List<SocialItem> getSocials(Context context) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features features = profileProxy.getFeatures();
        List<SocialItem> items = new ArrayList<>();

        // The feature flag is read each time the dialog builds its list, so a change shows up the
        // next time the dialog is created.
        if (features.getFacebookWallPosting().isEnabled()) {
            items.add(new SocialItem(MENU_FACEBOOK, R.string.Facebook, R.drawable.btn_fb_normal));
        }

        items.add(new SocialItem(MENU_TWITTER, R.string.Twitter, R.drawable.btn_tw_normal));

        return items;
    }
}
