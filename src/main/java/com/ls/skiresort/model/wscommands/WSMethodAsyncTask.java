/*
 * Runs a command's doExecute off the UI thread through AsyncTask, yielding its WSResult as the
 * task result.
 */
package com.ls.skiresort.model.wscommands;

import android.os.AsyncTask;

/**
 *  
 * Description:
 *      Asynchronous task for execution web service query
 *
 */
public class WSMethodAsyncTask extends AsyncTask<String, Integer, WSResult> {

    private final AbstractWSCommand wsCommand;
    private final IWSAsyncTask      wsTask;

    public WSMethodAsyncTask(AbstractWSCommand wsCommand, IWSAsyncTask wsTask) {
        this.wsCommand = wsCommand;
        this.wsTask = wsTask;
    }

    /**
     * The string parameters are ignored; everything comes from the command given to the
     * constructor.
     */
    @Override
    protected WSResult doInBackground(String... objs) {
        return wsCommand.doExecute();
    }

}
