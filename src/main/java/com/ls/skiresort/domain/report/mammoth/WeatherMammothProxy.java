/*
 * Stores and restores one mammoth weather snapshot in the database that the snow-report DAO names,
 * spread over six DAOs. saveWeatherMammoth runs inside one transaction. It empties all six tables
 * and the live JSON snow and temperature entries. It then writes the snow report with its base
 * depths and winds, and the conditions with their roads and forecasts. Each child is tagged with
 * its parent's new id. getWeatherMammoth reads the first snow report and the first conditions row,
 * then reattaches their children by those ids. Each method opens and closes the database itself.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.util.Log;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.domain.json.JsonStorageProxy;

import java.util.List;

public class WeatherMammothProxy {
	public static final String NAME = "proxy.weather.mammoth";

	private final BaseLocationDao mBaseLocationDao;
	private final ConditionsDao mConditionsDao;
	private final ForecastMammothDao mForecastMammothDao;
	private final RoadDao mRoadDao;
	private final WindDao mWindDao;
	private final SnowReportDao mSnowReportDao;

	public WeatherMammothProxy() {
		mBaseLocationDao = new BaseLocationDao();
		mConditionsDao = new ConditionsDao();
		mForecastMammothDao = new ForecastMammothDao();
		mRoadDao = new RoadDao();
		mWindDao = new WindDao();
		mSnowReportDao = new SnowReportDao();
	}

	/**
	 * The success mark is set only when every step before it finishes; any exception still reaches
	 * the caller after the finally block ends the transaction and closes the database.
	 */
	public void saveWeatherMammoth(WeatherMammoth weatherMammoth) {
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(mSnowReportDao.getDatabaseName());
		try {
			db.open();
			db.beginTransactions();

			// Clearing first makes each save a full replacement, so getAll later sees only this
			// snapshot's rows and not an older first row.
			mSnowReportDao.clearData();
			mBaseLocationDao.clearData();
			mConditionsDao.clearData();
			mRoadDao.clearData();
			mWindDao.clearData();
			mForecastMammothDao.clearData();

			// The Taos live entries are removed too, so after a mammoth save no Taos snapshot is
			// left in storage.
			JsonStorageProxy.deleteLiveSnowConditions();
			JsonStorageProxy.deleteLiveTemperature();

			SnowReport snowReport = weatherMammoth.getSnowReport();
			if (snowReport != null) {
				// The id returned here becomes the parent key for base depths and winds; the
				// base-depth and wind lists must be non-null for these loops to run.
				long id = mSnowReportDao.saveData(snowReport);
				List<BaseLocation> baseDepths = snowReport.getBaseDepths();
				for (BaseLocation baseDepth : baseDepths) {
					baseDepth.setSnowReportId(id);
					mBaseLocationDao.saveData(baseDepth);
				}
				// Winds belong to the snow report and are read back by its id.
				for (Wind wind : snowReport.getWinds()) {
					wind.setConditionId(id);
					mWindDao.saveData(wind);
				}
			}

			Conditions conditions = weatherMammoth.getConditions();
			if (conditions != null) {
				// Roads and forecasts take this new id as their condition_id, so conditions must be
				// saved before either of them.
				long conditionId = mConditionsDao.saveData(conditions);

				List<Road> roads = conditions.getRoads();
				for (Road road : roads) {
					road.setConditionId(conditionId);
					mRoadDao.saveData(road);
				}

				List<ForecastMammoth> forecasts = conditions.getForecasts();
				for (ForecastMammoth forecast : forecasts) {
					forecast.setConditionId(conditionId);
					mForecastMammothDao.saveData(forecast);
				}
			}
			db.setTransactionSuccesfull();
		} finally {
				db.endTransactions();
				db.close();
		}
	}

	/**
	 * Always returns a WeatherMammoth; a part stays null when its table is empty, and if a read
	 * throws, the error is logged and the parts already set are kept, e.g. a snow report with no
	 * conditions.
	 */
	public WeatherMammoth getWeatherMammoth() {
		WeatherMammoth weatherMammoth = new WeatherMammoth();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(mSnowReportDao.getDatabaseName());
		try {
			db.open();
			List<SnowReport> reports = mSnowReportDao.getAll();
			// Only the first row is used; since a save clears the table and inserts at most one
			// report, there is normally at most one.
			if (reports.size() > 0) {
				SnowReport snowReport = reports.get(0);
				List<BaseLocation> baseDepths = mBaseLocationDao.getAll(snowReport.getId());
				List<Wind> winds = mWindDao.getAll(snowReport.getId());
				snowReport.setBaseDepths(baseDepths);
				snowReport.setWinds(winds);
				weatherMammoth.setSnowReport(snowReport);
			}

			List<Conditions> conditionsList = mConditionsDao.getAll();
			if (conditionsList.size() > 0) {
				Conditions conditions = conditionsList.get(0);
				Long conditionsId = conditions.getId();

				List<Road> roads = mRoadDao.getAll(conditionsId);
				List<ForecastMammoth> forecasts = mForecastMammothDao.getAll(conditionsId);
				conditions.setRoads(roads);
				conditions.setForecasts(forecasts);
				weatherMammoth.setConditions(conditions);
			}
		} catch (Exception e) {
			Log.e("Weather_proxy", "restore weather exception", e);

		} catch (Error e) {
			Log.e("Weather_proxy", "restore weather error", e);

		} finally {
			// Only a close is needed here because this method reads and opens no transaction.
			db.close();
		}

		return weatherMammoth;
	}
}
