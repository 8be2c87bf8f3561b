package com.ls.skiresort.ui.adapters.items;

/**
 * A group of the challenges list: 0 for a section title, 1 for a challenge.
 */
public interface ChallengesItem {
    int getType();
}
