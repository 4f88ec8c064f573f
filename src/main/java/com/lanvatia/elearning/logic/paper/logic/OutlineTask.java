/*
 * Reads outline data from the local database on a worker thread: the given paper set ids, possibly
 * none, go to OutlineDBHelper.query and its result is returned unchanged.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;

public class OutlineTask extends Task {

    private String[] paperSet;

    public OutlineTask(int taskId, Object subscriber, String... paperSet) {
        super(taskId, subscriber);
        this.paperSet = paperSet;
    }

    @Override
    public Object doInBackground() {
        OutlineDBHelper dbHelper = new OutlineDBHelper();
        return dbHelper.query(paperSet);
    }

}
