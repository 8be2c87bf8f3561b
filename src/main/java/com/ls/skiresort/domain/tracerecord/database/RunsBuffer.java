/*
 * In-memory map of runs keyed by id, where a run whose id is already present replaces the earlier
 * one. getRuns returns a new list in HashMap order, which is unspecified.
 */
package com.ls.skiresort.domain.tracerecord.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunsBuffer {

    private Map<Long, RunVO> runs = new HashMap<Long, RunVO>();

    public synchronized void addRun(RunVO runVO) {
        runs.put(runVO.getId(), runVO);
    }

    public List<RunVO> getRuns() {
        return new ArrayList<RunVO>(runs.values());
    }

    /**
     * Applies the same replace-by-id rule as addRun to each item in list order, so a later
     * duplicate wins.
     */
    public void fill(List<RunVO> data) {
        for (RunVO runVO : data) {
            runs.put(runVO.getId(), runVO);
        }
    }

    public synchronized void flush() {
        runs.clear();
    }

}
