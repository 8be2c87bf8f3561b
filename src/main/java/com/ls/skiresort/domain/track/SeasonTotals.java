/*
 * Aggregates a list of day tracks into season figures once, at construction: distance, runs,
 * vertical and calories are summed, while speed keeps the highest value seen. The setters let
 * callers overwrite any total afterwards, and nothing recomputes the totals from the tracks again.
 */
package com.ls.skiresort.domain.track;

import java.util.List;

//----------------------------------------------------------------
public class SeasonTotals
//----------------------------------------------------------------
{

	/**
	 * Each run count comes from TrackVO.countRuns, which adds stored runs to runs queried from the
	 * trace proxy, so construction makes one such query per track.
	 */
	private int seasonRuns = 0;
	private float seasonDistance = 0;
	private float seasonSpeed = 0;
	private float seasonVertical = 0;
	private double seasonCalories = 0;

	public SeasonTotals(List<TrackVO> currentSeasonTracks)
	{
		initTotals(currentSeasonTracks);
	}

	private void initTotals(List<TrackVO> currentSeasonTracks)
	{
		for (TrackVO track : currentSeasonTracks)
		{
			seasonDistance += track.getDistance();
			seasonRuns += track.countRuns();
			// Speed is a maximum, not a sum: track speeds 12, 30 and 25 give 30. Because it starts
			// at 0, an empty list leaves every total at 0.
			seasonSpeed = seasonSpeed > track.getSpeed() ? seasonSpeed : track.getSpeed();
			// getVertical returns a double, and the compound += narrows each new sum back to
			// float.
			seasonVertical += track.getVertical();
			seasonCalories += track.getCalories(); 
		}

	}

	public int getSeasonRuns()
	{
		return seasonRuns;
	}

	public void setSeasonRuns(int seasonRuns)
	{
		this.seasonRuns = seasonRuns;
	}

	public float getSeasonDistance()
	{
		return seasonDistance;
	}

	public void setSeasonDistance(float seasonDistance)
	{
		this.seasonDistance = seasonDistance;
	}

	public float getSeasonSpeed()
	{
		return seasonSpeed;
	}

	public void setSeasonSpeed(float seasonSpeed)
	{
		this.seasonSpeed = seasonSpeed;
	}

	public float getSeasonVertical()
	{
		return seasonVertical;
	}

	public void setSeasonVertical(float seasonVertical)
	{
		this.seasonVertical = seasonVertical;
	}

	public double getSeasonCalories() {
		return seasonCalories;
	}

	public void setSeasonCalories(double seasonCalories) {
		this.seasonCalories = seasonCalories;
	}

}
