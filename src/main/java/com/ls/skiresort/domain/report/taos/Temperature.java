/*
 * Holds current and 24-hour temperature, hours above freezing, relative humidity and wind chill
 * per named area, all as unparsed strings. Areas keep the order they were added in, and lookup
 * goes by name.
 */
package com.ls.skiresort.domain.report.taos;

import java.util.LinkedList;
import java.util.List;

public class Temperature {
	
	/**
	 * Insertion order is kept, and addArea accepts duplicate names without checking.
	 */
	private List<Area> areas = new LinkedList<Area>();

	public static class Area {
		private String name;
		private String currentTemp;
		private String maxTemp24;
		private String minTemp24;
		private String hrsAboveFreezing;
		private String currentRH;
		private String currentWindChill;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCurrentTemp() {
			return currentTemp;
		}

		public void setCurrentTemp(String currentTemp) {
			this.currentTemp = currentTemp;
		}

		public String getMaxTemp24() {
			return maxTemp24;
		}

		public void setMaxTemp24(String maxTemp24) {
			this.maxTemp24 = maxTemp24;
		}

		public String getHrsAboveFreezing() {
			return hrsAboveFreezing;
		}

		public void setHrsAboveFreezing(String hrsAboveFreezing) {
			this.hrsAboveFreezing = hrsAboveFreezing;
		}

		public String getCurrentRH() {
			return currentRH;
		}

		public void setCurrentRH(String currentRH) {
			this.currentRH = currentRH;
		}

		public String getCurrentWindChill() {
			return currentWindChill;
		}

		public void setCurrentWindChill(String currentWindChill) {
			this.currentWindChill = currentWindChill;
		}

		public String getMinTemp24() {
			return minTemp24;
		}

		public void setMinTemp24(String minTemp24) {
			this.minTemp24 = minTemp24;
		}

	}
	
	/**
	 * Linear scan that returns the first area whose name equals areaName, so duplicates resolve to
	 * the earliest added; areas with a null name are skipped, a null areaName throws
	 * NullPointerException, and null is returned when nothing matches.
	 */
	public Area getArea(String areaName) {
		for (Area area : areas) {
			if (areaName.equals(area.name))
				return area;
		}
		return null;
	}
	
	public void addArea(Area area) {
		areas.add(area);
	}
}
