/*
 * Challenge metrics, each tied to a lowercase wire string (UNDEFINED uses its uppercase name),
 * with a case-insensitive lookup.
 */
package com.ls.requests.challenge;

public enum Metric {

	UNDEFINED("UNDEFINED"), SPEED("speed"), VERTICAL("vertical"), ALTITUDE("altitude"), DISTANCE("distance"), LATLON("latlon"), RUNS("runs"), CALORIES(
			"calories");

	private Metric(final String metric) {

		this.metric = metric;
	}

	/**
	 * Scans values in declaration order. Null or unmatched input returns UNDEFINED, since
	 * equalsIgnoreCase(null) is false.
	 */
	public static Metric getMetric(final String metric) {

		Metric result = Metric.UNDEFINED;

		for (Metric met : Metric.values()) {
			if (met.getMetric().equalsIgnoreCase(metric)) {
				result = met;
				break;
			}
		}

		return result;
	}

	public String getMetric() {
		return this.metric;
	}

	private String metric;
}
