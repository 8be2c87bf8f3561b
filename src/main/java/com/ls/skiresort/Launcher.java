/*
 * Builds the Intents that open the profile, login and tabbed Events/Goods screens. Each tabbed
 * intent carries the tab list as a JSON array of fragment class names, plus a header string, a tag
 * string and optionally the tab index to open, all under Extras TABS_SCREEN_* keys. Which tabs
 * appear and which one opens first come from Model.INSTANCE: profile feature flags and the new
 * notification and deal counts are read at the moment the intent is built.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.ProfileLoginActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for building screen launch intents.
 *
 */
public final class Launcher
{
    // ----> METHODS <----
	public static void startProfileActivity( Activity context )
	{
		context.startActivity( getProfileLaunchIntent( context ) );
	}
    
    /**
     * Goes to the profile tabs when the Facebook proxy holds a user, otherwise to the login
     * screen.
     */
    public static Intent getProfileLaunchIntent( Context context )
    {
        if( Model.INSTANCE.getFacebookProxy().isUserEmpty() == false )
        {
        	return getProfileDirectIntent( context );
        }
        else
        {
        	return getLoginDirectIntent( context );
        }
    }
    
    
    public static Intent getProfileDirectIntent( Context context )
    {
        Intent intent;
    	intent = new Intent( context, FeedbackTabsActivity.class );
    	List<String> pages;
        pages = new ArrayList<String>();
        // Three fixed tabs in this order; no open position is set, and the check-in option is
        // switched off explicitly.
        pages.add( "com.ls.skiresort.ui.fragments.ProfileFragment" );
        pages.add( "com.ls.skiresort.ui.fragments.ChallengesFragment" );
        pages.add( "com.ls.skiresort.ui.fragments.WhosHereFragment" );
        intent.putExtra( Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString( R.string.User_is_on_social_screen ) );
        intent.putExtra( Extras.TABS_SCREEN_SHOW_CHECKIN.value(), false );
        intent.putExtra( Extras.TABS_SCREEN_HEADER.value(), context.getString( R.string.Profile ) );
        intent.putExtra( Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson( pages ) );
        return intent;
    	
    }
    
    public static Intent getLoginDirectIntent( Context context )
    {
    	return new Intent( context, ProfileLoginActivity.class );
    }
    
    
    public static Intent getGoodsDirectIntent( Context context )
    {
        Intent intent;
        intent = new Intent( context, TabsActivity.class );
        
        List<String> pages;
        pages = new ArrayList<String>();
        ProfileProxy profile;
        profile = Model.INSTANCE.getProfileProxy();

		// Events, Wall and the deals tab always take indices 0, 1 and 2; the open position of 2
		// set below depends on this order.
		pages.add( "com.ls.skiresort.ui.fragments.EventsFragment" );
		pages.add( "com.ls.skiresort.ui.fragments.WallFragment" );
		pages.add( getDealsTag() );

        if( profile.getFeatures().getDirectory().isEnabled() == true )
        {
            pages.add( "com.ls.skiresort.ui.fragments.DirectoryFragment" );
        }
        // Notifications is added last, so when it is enabled pages.size() - 1 is its index: with
        // Directory also on there are five tabs and the value is 4.
        if( profile.getFeatures().getNotifications().isEnabled() == true )
        {
            pages.add( "com.ls.skiresort.ui.fragments.NotificationsFragment" );
        }
        
        intent.putExtra( Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString( R.string.User_is_on_goods_screen ) );
        intent.putExtra( Extras.TABS_SCREEN_HEADER.value(), context.getString( R.string.The_Goods ) );
        intent.putExtra( Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson( pages ) );
    	int newNotificationsCount = Model.INSTANCE.getEventsProxy().getNewNotificationsCount( context );
    	if( newNotificationsCount > 0  && profile.getFeatures().getNotifications().isEnabled() == true)
    	{
            intent.putExtra( Extras.TABS_SCREEN_OPEN_POSITION.value(), pages.size() - 1 );
    	}
    	
    	// Checked after the notifications case, so it overwrites that extra: with new
    	// notifications and new deals while the redirect is off, the screen opens on tab 2.
    	if( Model.INSTANCE.getDealsProxy().getNewDealsCount() > 0 && profile.getFeatures().getDealsRedirect().isEnabled() == false)
    	{
            intent.putExtra( Extras.TABS_SCREEN_OPEN_POSITION.value(), 2 );
    	}
    	
        return intent;
    }
    
    /**
     * Picks the native deals fragment when the redirect flag is off and the web one when it is on.
     */
    private static String getDealsTag()
    {
    	Features f = Model.INSTANCE.getProfileProxy().getFeatures();
    	if( !f.getDealsRedirect().isEnabled() )
    		return "com.ls.skiresort.ui.fragments.DealsFragment";
    	
    	return "com.ls.skiresort.ui.fragments.DealsWebFragment";
    }
    
    public static Intent getEventsDirectIntent( Context context )
    {
        return getEventsDirectIntent( context, true, true );
    }
    
    /**
     * The header ends as Events whenever events is true; it is the notifications title only when
     * events is false and that tab was added, and stays null if neither tab is added.
     */
    public static Intent getEventsDirectIntent( Context context, boolean events, boolean notifications )
    {
        Intent intent;
        intent = new Intent( context, TabsActivity.class );
        List<String> pages;
        pages = new ArrayList<String>();
        String header;
        header = null;
        
        if( events == true )
        {
            pages.add( "com.ls.skiresort.ui.fragments.EventsFragment" );
            header = context.getString( R.string.Events );
        }
        
        Features features;
        features = Model.INSTANCE.getProfileProxy().getFeatures();
        if( notifications == true && features.getNotifications().isEnabled() == true )
        {
            pages.add( "com.ls.skiresort.ui.fragments.NotificationsFragment" );
            header = context.getString( R.string.Notificaitons );
        }
        
        if( events == true && notifications == true )
        {
            header = context.getString( R.string.Events );
        }
        
        intent.putExtra( Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString( R.string.User_is_on_events_screen ) );
        intent.putExtra( Extras.TABS_SCREEN_HEADER.value(), header );
        intent.putExtra( Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson( pages ) );

    	int newNotificationsCount = Model.INSTANCE.getEventsProxy().getNewNotificationsCount( context );
    	// pages.size() - 1 points at Notifications only when that tab was added; with events true
    	// and notifications false it is 0, the Events tab.
    	if( newNotificationsCount > 0 && features.getNotifications().isEnabled() == true)
    	{
            intent.putExtra( Extras.TABS_SCREEN_OPEN_POSITION.value(), pages.size() - 1 );
    	}
        
        return intent;
    }

	/**
	 * Takes the tab list, header and open position from the caller instead of working them out
	 * from feature flags.
	 */
	public static Intent getEventsDirectIntent(Context context, List<String> pages, String headerTitle, int openPosition) {
		Intent intent;
		intent = new Intent( context, TabsActivity.class );
		intent.putExtra( Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString( R.string.User_is_on_events_screen ) );
		intent.putExtra( Extras.TABS_SCREEN_HEADER.value(), headerTitle );
		intent.putExtra( Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson( pages ) );

		Model.INSTANCE.getEventsProxy();
		intent.putExtra( Extras.TABS_SCREEN_OPEN_POSITION.value(), openPosition );

		return intent;
	}
}
