package com.ls.skiresort.model.wscommands;

/**
 * Owner of a WSMethodAsyncTask.
 */
public interface IWSAsyncTask {
}
