package com.ls.skiresort.ui.adapters.items;

/**
 * A row of the report list. ReportAdapter uses getType() as the view type, so every value must lie
 * in 0..10: 0 title, 1 sub title, 2 dated sub title, 3 road, 4 current weather, 5 forecast,
 * 6 snow report, 7 report text, 8 base location, 9 grey title, 10 injected view.
 */
public interface ReportItem {
    int getType();
}
