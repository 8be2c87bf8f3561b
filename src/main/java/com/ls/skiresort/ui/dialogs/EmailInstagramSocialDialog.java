/*
 * Builds the share list from InstagramSocialDialog's items, which themselves extend
 * DefaultSocialDialog's, and appends e-mail last, so e-mail ends up after the Instagram entry.
 */
package com.ls.skiresort.ui.dialogs;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import java.util.List;

/**
 * Share picker offering Facebook, Twitter, Instagram and e-mail, for when Instagram is installed.
 */
public class EmailInstagramSocialDialog extends InstagramSocialDialog {

    public static EmailInstagramSocialDialog newInstance() {
        return new EmailInstagramSocialDialog();
    }

    @Override
    public List<SocialItem> getSocials(Context context) {
        // Each override in the chain appends to its parent's result, so the list's order follows
        // the class chain from the base class down.
        List<SocialItem> items = super.getSocials(context);
        items.add(new SocialItem(MENU_EMAIL, R.string.social_email, R.drawable.btn_email_normal));
        return items;
    }
}
