package com.ls.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;

/**
 * Asks the user to rate the app in the store, once the app has been launched LAUNCHES_UNTIL_PROMPT
 * times over at least DAYS_UNTIL_PROMPT days, and only while the resort's profile enables it.
 * "Rate" opens the store page of the profile's app id (this package when none is given); "Later"
 * asks again after the same number of launches and days; "No, thanks" never asks again.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREF_NAME = "apprater";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_first_launch";

    public static void app_launched(Context context) {
        Features.Appirater appirater = Model.INSTANCE.getProfileProxy().getFeatures().getAppirater();
        if (!appirater.isEnabled()) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }

        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(DATE_FIRST_LAUNCH, firstLaunch).apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            String appId = TextUtils.isEmpty(appirater.getAppId()) ? context.getPackageName() : appirater.getAppId();
            showRateDialog(context, prefs, appId);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs, final String appId) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.apprater_title, appName))
                .setMessage(context.getString(R.string.apprater_message, appName))
                .setPositiveButton(R.string.apprater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        openStore(context, appId);
                    }
                })
                .setNeutralButton(R.string.apprater_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().remove(LAUNCH_COUNT).remove(DATE_FIRST_LAUNCH).apply();
                    }
                })
                .setNegativeButton(R.string.apprater_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }

    private static void openStore(Context context, String appId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page instead, if there is a browser.
            try {
                IntentHelper.openBrowser(context, "https://play.google.com/store/apps/details?id=" + appId);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
