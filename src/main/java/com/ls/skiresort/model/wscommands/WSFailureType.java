/*
 * Names the five ways doExecute can fail, one constant per exception group. Each carries an
 * integer code and a readable label returned by toString, and the private constructor means these
 * are the only instances.
 */
package com.ls.skiresort.model.wscommands;

public class WSFailureType {

    public  static final WSFailureType MALFORMED_URL_EXCEPTION       = new WSFailureType(
            Constants.MALFORMED_URL_EXCEPTION,"Malformed Url Exception");
    public  static final WSFailureType SAX_EXCEPTION                 = new WSFailureType(
            Constants.SAX_EXCEPTION,"SAX Exception");
    public  static final WSFailureType IO_EXCEPTION                  = new WSFailureType(
            Constants.IO_EXCEPTION,"IO Exception");
    /**
     * Also returned by doExecute for a JSONException.
     */
    public  static final WSFailureType PARSER_CONFIGURATION_EXCEPTION= new WSFailureType(
            Constants.PARSER_CONFIGURATION_EXCEPTION,"Parser Configuration Exception");
    public  static final WSFailureType UNKNOWN_EXCEPTION             = new WSFailureType(
            Constants.UNKNOWN_EXCEPTION,"Unknown Exception");

    private final int    value;
    private final String name;

    private WSFailureType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Two instances match when their integer codes match, regardless of label.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WSFailureType))
            return false;

        return ((WSFailureType) o).intValue() == this.value;
    }

    /**
     * Compile-time int constants mirroring the codes, so callers can switch on intValue() with
     * these as case labels.
     */
    public interface Constants {
        int MALFORMED_URL_EXCEPTION        = 1;
        int SAX_EXCEPTION                  = 2;
        int IO_EXCEPTION                   = 3;
        int PARSER_CONFIGURATION_EXCEPTION = 4;
        int UNKNOWN_EXCEPTION              = 5;
    }
}
