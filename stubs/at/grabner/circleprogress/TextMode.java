/*
 * Stand-in for the circleprogress library (at.grabner.circleprogress), which the registry does not
 * serve: only what this project calls, written for it.
 */
package at.grabner.circleprogress;

/**
 * What CircleProgressView writes in its centre.
 */
public enum TextMode {
    /** the text given with setText */
    TEXT,
    /** the value as a percentage of the maximum */
    PERCENT,
    /** the value itself */
    VALUE
}
