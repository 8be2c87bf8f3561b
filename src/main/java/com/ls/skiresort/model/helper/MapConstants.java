/*
 * String keys and labels shared by map code; MapHelper inherits them by implementing this
 * interface.
 */
package com.ls.skiresort.model.helper;

public interface MapConstants {
	
	String UNDEFINED_TRAILS = "undefined";
	String NOVICE_TRAILS = "novice";
	String EXPERT_TRAILS = "expert";
	String INTERMEDIATE_TRAILS = "intermediate";
	String ADVANCED_NOVICE_TRAILS = "advancedNovice";
	String ADVANCED_INTERMEDIATE_TRAILS = "advancedIntermediate";
	String ADVANCED_TRAILS = "advanced";
	/**
	 * Not a difficulty value: MapHelper uses this key for a second list that holds every groomed
	 * trail.
	 */
	String GROOMED_TRAILS = "groomed";

	//Trail background 
	String BLACK = "black";
	String BLUE = "blue";
	String DOUBLE = "double";
	String GREEN = "green ";

    //trails difficultyLevel
    String  EASIEST = "Easiest",
            EASIER = "easier",
            MORE_DIFFICULT = "More Difficult",
            MOST_DIFFICULT = "Most Difficult",
            EXPERT_ONLY = "Expert Only";
}
