package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

/**
 * addChallenge skips a challenge whose id is already held, and so does fill, which adds through
 * it. getChallenges returns the live list.
 */
public class ChallengesBuffer {

    private List<ChallengeVO> challenges = new ArrayList<ChallengeVO>();

    public synchronized void addChallenge(ChallengeVO challenge) {
        if (!isBufferContains(challenge)) {
            challenges.add(challenge);
        }
    }

    private boolean isBufferContains(ChallengeVO challenge) {
        for (ChallengeVO tempChallenge : challenges) {
            if (tempChallenge.getId().equals(challenge.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<ChallengeVO> getChallenges() {
        return challenges;
    }

    public void fill(List<ChallengeVO> challenges) {
        for (ChallengeVO challenge : challenges) {
            addChallenge(challenge);
        }
    }

    public synchronized void flush() {
        challenges.clear();
    }

    public synchronized void flush(List<ChallengeVO> sent) {
        challenges.removeAll(sent);
    }

}
