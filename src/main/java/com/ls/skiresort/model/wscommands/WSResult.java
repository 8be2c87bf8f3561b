/*
 * Outcome of one command, built only through the two factories: a success carries data and a null
 * failure type, and a failure carries a failure type and null data.
 */
package com.ls.skiresort.model.wscommands;

public class WSResult {

    private WSMethod      wsMethod;
    private ResultStatus  result;
    private Object        data;
    private WSFailureType failureType;

    private WSResult(WSMethod wsMethod, ResultStatus result, Object data, WSFailureType failureType) {
        this.wsMethod = wsMethod;
        this.result = result;
        this.data = data;
        this.failureType = failureType;
    }

    public static WSResult createSuccessResult(WSMethod wsMethod, Object data) {
        return new WSResult(wsMethod, ResultStatus.SUCCESS, data, null);
    }

    public static WSResult createFailureResult(WSMethod wsMethod, WSFailureType failureType) {
        return new WSResult(wsMethod, ResultStatus.FAILURE, null, failureType);
    }

    public WSMethod getWsMethod() {
        return wsMethod;
    }

    public WSFailureType getFailureType() {
        return failureType;
    }

    /**
     * Null for failures; success data may also be null if getData returned null.
     */
    public Object getData() {
        return data;
    }

    /**
     * Compares by status code, so it is true only for results made by createSuccessResult.
     */
    public boolean isSuccessResult() {
        return result.equals(ResultStatus.SUCCESS);
    }

    public ResultStatus getResult() {
        return result;
    }

}
