/*
 * Picks five paper set ids at random from all ids stored by OutlineDBHelper and returns them as a
 * String array.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomTask extends Task {

    public RandomTask(int taskId, Object subscriber) {
        super(taskId, subscriber);
    }

    @Override
    public Object doInBackground() {
        OutlineDBHelper dbHelper = new OutlineDBHelper();
        List<String> setIds = dbHelper.query();
        List<String> paperSet = new ArrayList<String>();
        Random random = new Random();
        // Draws are independent, so an id can appear more than once. The id list must not be
        // empty, because nextInt needs a positive bound.
        while (paperSet.size() < 5) {
            int index = random.nextInt(setIds.size());
            paperSet.add(setIds.get(index));
        }
        String[] set = new String[paperSet.size()];
        paperSet.toArray(set);
        return set;
    }

}
