/*
 * Groups a Profile with sibling configuration sections (urls, check-ins API, service call
 * frequencies, social and analytics sections, features, colors, a defined-area sorting order) and
 * a configuration URL. createDefault builds a container in which every section field is non-null.
 * Each init helper constructs one section, sets a few defaults from the constants below and
 * attaches it through its setter. The helpers touch only their own section, so their call order
 * does not matter. configurationUrl is left null.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileContainer {
	/**
	 * Together with the next line, gives createDefault a zoom range of 10 to 12.
	 */
	public static final int DEFAULT_MAP_MIN_ZOOM_LEVEL = 10;
	public static final int DEFAULT_MAP_MAX_ZOOM_LEVEL = 12;
	/**
	 * Passed to the float setter setDefaultMapZoomLevel, where it widens to 0.0f.
	 */
	public static final int DEFAULT_MAP_ZOOM_LEVEL = 0;
	/**
	 * The resource lookup runs during class initialization, so App.getContext() must already be
	 * usable the first time ProfileContainer is touched, including through any other constant.
	 */
	public static final String DEFAULT_MAP_ID = App.getContext().getResources().getString(R.string.default_map_id);
	public static final String DEFAULT_FACEBOOK_PAGE_ID = "";
	public static final String DEFAULT_FACEBOOK_APP_ID = "";
	public static final String DEFAULT_FACEBOOK_APP_SECRET = "";
	/**
	 * An int id, not an enum. initProfile converts it with Profile.UnitsType.valueOf(int), which
	 * gives IMPERIAL.
	 */
	public static final int DEFAULT_UNITS_TYPE = Profile.UnitsType.Id.IMPERIAL;
	/**
	 * IN_BACKGROUND and IN_FOREGROUND go into ServiceCallsFrequency.NewLocationForUser.
	 * UPDATE_USER_STATS and RETURN_FRIENDS_LOCATIONS are set directly on ServiceCallsFrequency.
	 */
	public static final int IN_BACKGROUND = 30;
	public static final int IN_FOREGROUND = 300;
	public static final int UPDATE_USER_STATS = 300;
	public static final int RETURN_FRIENDS_LOCATIONS = 15;


	/**
	 * Not touched by createDefault, so it stays null until setConfigurationUrl is called.
	 */
	private String configurationUrl;

	private Profile profile;
	private Urls urls;
	private CheckinsApi checkinsApi;
	private ServiceCallsFrequency serviceCallsFrequency;
	private Facebook facebook;
	private Twitter twitter;
	private Flurry flurry;
	private Features features;
	private Colors colors;
	private List<String> definedAreasSortingOrder;

	/**
	 * Gives containers built without createDefault a non-null sorting-order list. Their section
	 * fields stay null until set.
	 */
	public ProfileContainer() {
		definedAreasSortingOrder = new ArrayList<>();
	}

	/**
	 * Each helper below attaches one section. The result is therefore fully populated, apart from
	 * configurationUrl and any fields the helpers do not set.
	 */
	public static ProfileContainer createDefault() {
		ProfileContainer profileContainer = new ProfileContainer();
		initProfile(profileContainer);
		initUrls(profileContainer);
		initCheckinsApi(profileContainer);
		initServiceCallsFrequency(profileContainer);
		initFacebook(profileContainer);
		initTwitter(profileContainer);
		initFlurry(profileContainer);
		initFeatures(profileContainer);
		initColors(profileContainer);
		initDefinedAreas(profileContainer);

		return profileContainer;
	}

	private static void initProfile(ProfileContainer profileContainer) {
		Profile profile = new Profile();

		// Works only because getAllMapIds returns the profile's live list. Afterwards the list
		// holds exactly one id, DEFAULT_MAP_ID.
		profile.getAllMapIds().add(DEFAULT_MAP_ID);
		profile.setDefaultMapZoomLevel(DEFAULT_MAP_ZOOM_LEVEL);
		profile.setMapMinZoomLevel(DEFAULT_MAP_MIN_ZOOM_LEVEL);
		profile.setMapMaxZoomLevel(DEFAULT_MAP_MAX_ZOOM_LEVEL);
		// valueOf(0) resolves to IMPERIAL. Because this stored value is read through getUnitsType,
		// a user choice other than AUTODETECT still overrides it.
		profile.setUnitsType(Profile.UnitsType.valueOf(DEFAULT_UNITS_TYPE));

		profileContainer.setProfile(profile);
	}

	/**
	 * Both nested sections are attached freshly constructed, with no values set here.
	 */
	private static void initUrls(ProfileContainer profileContainer) {
		Urls urls = new Urls();
		initMedia(urls);
		initDeals(urls);

		profileContainer.setUrls(urls);
	}

	private static void initMedia(Urls urls) {
		Urls.Media media = new Urls.Media();
		urls.setMedia(media);
	}

	private static void initDeals(Urls urls) {
		Urls.Deals deals = new Urls.Deals();
		urls.setDeals(deals);
	}

	private static void initCheckinsApi(ProfileContainer profileContainer) {
		CheckinsApi checkinsApi = new CheckinsApi();
		profileContainer.setCheckinsApi(checkinsApi);
	}

	private static void initServiceCallsFrequency(ProfileContainer profileContainer) {
		ServiceCallsFrequency serviceCallsFrequency = new ServiceCallsFrequency();

		serviceCallsFrequency.setUpdateUserStats(UPDATE_USER_STATS);
		serviceCallsFrequency.setReturnFriendsLocations(RETURN_FRIENDS_LOCATIONS);

		// Nests a NewLocationForUser with foreground 300 and background 30 inside the frequency
		// section before it is attached to the container.
		initCreateNewLocationForUser(serviceCallsFrequency);

		profileContainer.setServiceCallsFrequency(serviceCallsFrequency);
	}

	private static void initCreateNewLocationForUser(ServiceCallsFrequency serviceCallsFrequency) {
		ServiceCallsFrequency.NewLocationForUser newLocationForUser = new ServiceCallsFrequency.NewLocationForUser();
		newLocationForUser.setInForeground(IN_FOREGROUND);
		newLocationForUser.setInBackground(IN_BACKGROUND);

		serviceCallsFrequency.setNewLocationForUser(newLocationForUser);
	}

	private static void initFacebook(ProfileContainer profileContainer) {
		Facebook facebook = new Facebook();

		facebook.setPageId(DEFAULT_FACEBOOK_PAGE_ID);
		facebook.setAppId(DEFAULT_FACEBOOK_APP_ID);
		facebook.setAppSecret(DEFAULT_FACEBOOK_APP_SECRET);

		profileContainer.setFacebook(facebook);
	}

	private static void initTwitter(ProfileContainer profileContainer) {
		Twitter twitter = new Twitter();
		profileContainer.setTwitter(twitter);
	}

	private static void initFlurry(ProfileContainer profileContainer) {
		Flurry flurry = new Flurry();
		profileContainer.setFlurry(flurry);
	}

	/**
	 * Each helper constructs one sub-object and sets it on features. Calling a helper again
	 * replaces the earlier sub-object with a new one. Only the tutorial receives an explicit
	 * value.
	 */
	private static void initFeatures(ProfileContainer profileContainer) {
		Features features = new Features();

		initStore(features);
		initAppirater(features);
		initInstagram(features);
		initMapTutorial(features);
		initEmergencyCall(features);
		initTutorial(features);
		initDirectory(features);
		initDirectory(features);
		initYoutubeChanel(features);
		initTrailTrace(features);
		initNotifications(features);
		initIbeacon(features);

		profileContainer.setFeatures(features);
	}

	private static void initStore(Features features) {
		Features.Store store = new Features.Store();
		features.setStore(store);
	}

	private static void initAppirater(Features features) {
		Features.Appirater appirater = new Features.Appirater();
		features.setAppirater(appirater);
	}

	private static void initInstagram(Features features) {
		Features.Instagram instagram = new Features.Instagram();
		features.setInstagram(instagram);
	}

	private static void initMapTutorial(Features features) {
		Features.MapTutorial mapTutorial = new Features.MapTutorial();
		features.setMapTutorial(mapTutorial);
	}

	private static void initEmergencyCall(Features features) {
		Features.EmergencyCall emergencyCall = new Features.EmergencyCall();
		features.setEmergencyCall(emergencyCall);
	}

	private static void initTutorial(Features features) {
		Features.Tutorial tutorial = new Features.Tutorial();
		// Gives the tutorial an empty, mutable image list.
		tutorial.setImages(new ArrayList<String>());
		features.setTutorial(tutorial);
	}

	private static void initDirectory(Features features) {
		Features.Directory directory = new Features.Directory();
		features.setDirectory(directory);
	}

	private static void initYoutubeChanel(Features features) {
		Features.YoutubeChanel youtubeChanel = new Features.YoutubeChanel();
		features.setYoutubeChanel(youtubeChanel);
	}

	private static void initTrailTrace(Features features) {
		Features.TrailTrace trailTrace = new Features.TrailTrace();
		features.setTrailTrace(trailTrace);
	}

	private static void initNotifications(Features features) {
		Features.Notifications notifications = new Features.Notifications();
		features.setNotifications(notifications);
	}

	private static void initIbeacon(Features features) {
		Features.Ibeacon ibeacon = new Features.Ibeacon();
		features.setIbeacon(ibeacon);
	}

	private static void initColors(ProfileContainer profileContainer) {
		Colors colors = new Colors();
		profileContainer.setColors(colors);
	}

	/**
	 * Replaces the empty list made by the constructor with another new empty list.
	 */
	private static void initDefinedAreas(ProfileContainer configurationContainer) {
		configurationContainer.setDefinedAreasSortingOrder(new ArrayList<String>());
	}

	public String getConfigurationUrl() {
		return configurationUrl;
	}

	public void setConfigurationUrl(String configurationUrl) {
		this.configurationUrl = configurationUrl;
	}

	/**
	 * Getters return the stored references, so changing a returned section changes this
	 * container's configuration.
	 */
	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Urls getUrls() {
		return urls;
	}

	public void setUrls(Urls urls) {
		this.urls = urls;
	}

	public CheckinsApi getCheckinsApi() {
		return checkinsApi;
	}

	public void setCheckinsApi(CheckinsApi checkinsApi) {
		this.checkinsApi = checkinsApi;
	}

	public ServiceCallsFrequency getServiceCallsFrequency() {
		return serviceCallsFrequency;
	}

	public void setServiceCallsFrequency(ServiceCallsFrequency serviceCallsFrequency) {
		this.serviceCallsFrequency = serviceCallsFrequency;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}

	public Flurry getFlurry() {
		return flurry;
	}

	public void setFlurry(Flurry flurry) {
		this.flurry = flurry;
	}

	public Features getFeatures() {
		return features;
	}

	public void setFeatures(Features features) {
		this.features = features;
	}

	public Colors getColors() {
		return colors;
	}

	public void setColors(Colors colors) {
		this.colors = colors;
	}

	public List<String> getDefinedAreasSortingOrder() {
		return definedAreasSortingOrder;
	}

	public void setDefinedAreasSortingOrder(List<String> definedAreasSortingOrder) {
		this.definedAreasSortingOrder = definedAreasSortingOrder;
	}

}
