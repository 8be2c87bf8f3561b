/*
 * Appends one Instagram entry to the items DefaultSocialDialog.getSocials builds;
 * EmailInstagramSocialDialog extends this list in turn, so anything added here comes before its
 * e-mail entry.
 */
package com.ls.skiresort.ui.dialogs;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import java.util.List;

/**
 * Share picker offering Facebook, Twitter and Instagram, for when Instagram is installed.
 */
public class InstagramSocialDialog extends DefaultSocialDialog {

    public static InstagramSocialDialog newInstance() {
        return new InstagramSocialDialog();
    }

    @Override
    public List<SocialItem> getSocials(Context context) {
        // The parent's list is changed in place, so it has to be mutable for add to succeed.
        List<SocialItem> items = super.getSocials(context);
        items.add(new SocialItem(MENU_INSTAGRAM, R.string.social_instagram, R.drawable.btn_instagram_normal));
        return items;
    }
}
