/*
 * Holds the Taos snow conditions and temperature as one snapshot.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.skiresort.domain.report.taos.SnowConditions;
import com.ls.skiresort.domain.report.taos.Temperature;

public class WeatherTaos {
	private SnowConditions mSnowConditions;
	private Temperature mTemperature;


	public SnowConditions getSnowConditions() {
		return mSnowConditions;
	}

	public void setSnowConditions(SnowConditions snowConditions) {
		this.mSnowConditions = snowConditions;
	}

	public Temperature getTemperature() {
		return mTemperature;
	}

	public void setTemperature(Temperature temperature) {
		this.mTemperature = temperature;
	}

	/**
	 * True only when both parts are null, so a snapshot holding just one of them is not empty.
	 */
	public boolean isEmpty() {
		return (mSnowConditions == null && mTemperature == null);
	}
}
