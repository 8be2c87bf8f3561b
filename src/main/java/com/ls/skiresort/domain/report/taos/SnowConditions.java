/*
 * Holds snowfall figures per named area as plain strings, kept in the order the areas were added.
 * Values are stored as given and never parsed, and an area is found by its name.
 */
package com.ls.skiresort.domain.report.taos;

import java.util.LinkedList;
import java.util.List;

public class SnowConditions {
	private List<Area> areas = new LinkedList<Area>();

	public static class Area {
		private String name;
		private String snowFall24;
		private String snowFall48;
		private String snowFall72;
		private String snowFall7Days;
		private String base;

		public String getSnowFall24() {
			return snowFall24;
		}

		public void setSnowFall24(String snowFall24) {
			this.snowFall24 = snowFall24;
		}

		public String getSnowFall48() {
			return snowFall48;
		}

		public void setSnowFall48(String snowFall48) {
			this.snowFall48 = snowFall48;
		}

		public String getSnowFall72() {
			return snowFall72;
		}

		public void setSnowFall72(String snowFall72) {
			this.snowFall72 = snowFall72;
		}

		public String getSnowFall7Days() {
			return snowFall7Days;
		}

		public void setSnowFall7Days(String snowFall7Days) {
			this.snowFall7Days = snowFall7Days;
		}

		public String getBase() {
			return base;
		}

		public void setBase(String base) {
			this.base = base;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Scans in insertion order and returns the first area whose name equals the argument, so with
	 * duplicate names the earliest added wins; areas with a null name never match, a null argument
	 * throws NullPointerException, and no match gives null.
	 */
	public Area getArea(String area) {
		for (Area area2 : areas) {
			if (area.equals(area2.name))
				return area2;
		}
		return null;
	}

	public void addArea(Area area) {
		areas.add(area);
	}

}
