/*
 * Holds one drawable path: an id, a colour forced to full opacity, and an ordered list of
 * SVG-style actions.
 */
package com.ls.skiresort.ui.graphics;

import java.util.ArrayList;
import java.util.LinkedList;

public class Line {

    /**
     * 0xFF shifted left by 24 gives 0xFF000000, which is the alpha byte at full opacity.
     */
    private static final int ALPHA = 0XFF << 24;

    public long id;
    public LinkedList<Action> actions;
    public Integer color;

    public Line(long id, Integer color) {
        this.id = id;
        // For example, 0x00336699 becomes 0xFF336699.
        this.color = color + ALPHA;
        this.actions = new LinkedList<Action>();

    }

    public void addAction(Action action) {
        this.actions.add(action);
    }

    public void addAction(Action.ActionType action, ArrayList<Float> points) {
        this.addAction(new Action(action, points));
    }
}
