package com.ls.skiresort.ui.graphics;

import android.util.Log;

import java.util.ArrayList;

/**
 * One path command and its numeric arguments.
 */
public class Action {
    static public enum ActionType {
        M, C, L, Z
    }

    public ActionType action;
    public ArrayList<Float> points;

    public Action(ActionType action, ArrayList<Float> points) {
        this.action = action;
        this.points = points;
    }

    /**
     * Constructs an object using a spatial description string.
     *
     * @param line String describing a line using an abstract SVG valid grammar.
     */
    public Action(String line) {
        // currently only "M, C, L, Z" are supported.

        char lineType = line.charAt(0);

        // The line must begin with one of these four letters.
        switch (lineType) {
            case 'M':
                this.action = ActionType.M;
                // Initial capacities: an x,y pair for M and L, and six numbers for C (two control
                // points and the end point).
                this.points = new ArrayList<Float>(2);
                break;

            case 'C':
                this.action = ActionType.C;
                this.points = new ArrayList<Float>(6);
                break;

            case 'L':
                this.action = ActionType.L;
                this.points = new ArrayList<Float>(2);
                break;

            case 'Z':
                this.action = ActionType.Z;
                break;
        }


        // --- Processing contents of line depending on type of command:
        if (this.action == ActionType.Z || this.action == null) {
            // no numbers to process here.
        } else {
            // parses all numbers in expression line

            for (String token : line.substring(1).trim().split(" ")) {

                // Consecutive spaces produce empty tokens, which are skipped. Tokens that aren't
                // numbers are logged and dropped, so "M 10 abc 20" gives [10, 20].
                if (token.length() != 0) {
                    Float n = getFloat(token, null);
                    if  (n != null) {
                        this.points.add(n);
                    }
                }
            }
        }
    }

    private static Float getFloat(String str, Float df) {
        Float r = df;
        try {
            r = Float.valueOf(str);
        } catch  (Exception e) {
            Log.e("Action:getFloat", "Exception e: " + e);
        }

        // On parse failure the default df is returned.
        return r != null ? r : df;
    }


}
