/*
 * Holds per-map summary counts for trails, lifts and parks, each as a total and an ...Open count.
 * It also keeps lists of lifts, trails and defined areas that the add overloads append to. The
 * count getters return null until set, while getReportPalSubCat falls back to 0.
 */
package com.ls.skiresort.domain.map;

import java.util.ArrayList;
import java.util.List;

public class ResortMap {

    private Integer trailsTotal;

    private Integer trailsTotalOpen;

    private Integer liftTotal;

    private Integer liftTotalOpen;

    private Integer parksTotal;

    private Integer parksTotalOpen;

    private Integer reportPalSubCat;

    public Integer getLiftTotal() {
        return liftTotal;
    }

    public void setLiftTotal(Integer liftTotal) {
        this.liftTotal = liftTotal;
    }

    public Integer getLiftTotalOpen() {
        return liftTotalOpen;
    }

    public void setLiftTotalOpen(Integer liftTotalOpen) {
        this.liftTotalOpen = liftTotalOpen;
    }

    public Integer getParksTotal() {
        return parksTotal;
    }

    public void setParksTotal(Integer parksTotal) {
        this.parksTotal = parksTotal;
    }

    public Integer getParksTotalOpen() {
        return parksTotalOpen;
    }

    public void setParksTotalOpen(Integer parksTotalOpen) {
        this.parksTotalOpen = parksTotalOpen;
    }

    public Integer getTrailsTotal() {
        return trailsTotal;
    }

    public void setTrailsTotal(Integer trailsTotal) {
        this.trailsTotal = trailsTotal;
    }

    public Integer getTrailsTotalOpen() {
        return trailsTotalOpen;
    }

    public void setTrailsTotalOpen(Integer trailsTotalOpen) {
        this.trailsTotalOpen = trailsTotalOpen;
    }

    /**
     * The lists are created once and never replaced. The getters return these same instances, so a
     * caller's changes to a returned list change this map.
     */
    final List<Lift> lifts = new ArrayList<>();

    final List<Trail> trails = new ArrayList<>();

    final List<DefinedAreaVO> definedAreas = new ArrayList<>();

    public List<DefinedAreaVO> getDefinedAreas() {
        return definedAreas;
    }

    public List<Lift> getLifts() {
        return lifts;
    }

    /**
     * Which add overload runs is chosen by the argument's static type.
     */
    public void add(Lift lift) {
        lifts.add(lift);
    }

    public void add(Trail trail) {
        trails.add(trail);
    }

    public void add(DefinedAreaVO definedAreaVO) {
        definedAreas.add(definedAreaVO);
    }


    public List<Trail> getTrails() {
        return trails;
    }

    /**
     * Unboxes with a default, so an unset value reads as 0 instead of throwing on unboxing.
     */
    public int getReportPalSubCat() {
        return reportPalSubCat == null ? 0 : reportPalSubCat;
    }

    public void setReportPalSubCat(Integer reportPalSubCat) {
        this.reportPalSubCat = reportPalSubCat;
    }
}
