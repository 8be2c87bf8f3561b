/*
 * Saves and restores the Taos snapshot through JsonStorageProxy's live snow-conditions and
 * temperature entries. Each call opens and closes the database named by the snow-report DAO around
 * that work. Saving also runs inside a transaction on that database.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.util.Log;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.domain.json.JsonStorageProxy;
import com.ls.skiresort.domain.report.taos.SnowConditions;
import com.ls.skiresort.domain.report.taos.Temperature;

public class WeatherTaosProxy {
	public static final String NAME = "proxy.weather.mammoth";

	private final BaseLocationDao mBaseLocationDao;
	private final ConditionsDao mConditionsDao;
	private final ForecastMammothDao mForecastMammothDao;
	private final RoadDao mRoadDao;
	private final WindDao mWindDao;
	private final SnowReportDao mSnowReportDao;

	public WeatherTaosProxy() {
		mBaseLocationDao = new BaseLocationDao();
		mConditionsDao = new ConditionsDao();
		mForecastMammothDao = new ForecastMammothDao();
		mRoadDao = new RoadDao();
		mWindDao = new WindDao();
		mSnowReportDao = new SnowReportDao();
	}

	/**
	 * Both live entries are deleted before storing, so a null part ends up absent instead of
	 * stale, e.g. saving only a temperature leaves no snow conditions stored.
	 */
	public void saveWeatherTaos(WeatherTaos weatherTaos) {
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(mSnowReportDao.getDatabaseName());
		try {
			db.open();
			db.beginTransactions();

			JsonStorageProxy.deleteLiveSnowConditions();
			JsonStorageProxy.deleteLiveTemperature();

			SnowConditions snowConditions = weatherTaos.getSnowConditions();
			if (snowConditions != null) {
				JsonStorageProxy.storeLiveSnowConditions(snowConditions);
			}

			Temperature temperature = weatherTaos.getTemperature();
			if (temperature != null) {
				JsonStorageProxy.storeLiveTemperature(temperature);
			}
			// Reached only when the deletes and stores all finish without throwing.
			db.setTransactionSuccesfull();
		} finally {
			db.endTransactions();
			db.close();
		}
	}

	/**
	 * Always returns a WeatherTaos; if a read throws, it is logged and the parts read so far are
	 * kept, so both parts stay null when the snow-conditions read fails, and the caller can check
	 * isEmpty.
	 */
	public WeatherTaos getWeatherTaos() {
		WeatherTaos weatherTaos = new WeatherTaos();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(mSnowReportDao.getDatabaseName());
		try {
			db.open();

			SnowConditions snowConditions = JsonStorageProxy.getLiveSnowConditions();
			weatherTaos.setSnowConditions(snowConditions);

			Temperature temperature = JsonStorageProxy.getLiveTemperature();
			weatherTaos.setTemperature(temperature);
			
		} catch (Exception e) {
			Log.e("Weather_proxy", "restore weather exception", e);

		} catch (Error e) {
			Log.e("Weather_proxy", "restore weather error", e);

		} finally {
			db.close();
		}

		return weatherTaos;
	}
}
