/*
 * Service layer over TrackDao. Most methods create a fresh DAO, look up its "trail_tap" facade in
 * LAPIDBRegister, open it, make one DAO call, and close it in finally, so the facade is released
 * even when the call throws. remove and clearTracks instead call the DAO's Safe methods without
 * opening a facade here. Day tracks are addressed by the local midnight of their date in
 * milliseconds, with today's date taken from CentralTimer. modifyTracksValues subtracts removed
 * runs from the matching day tracks and writes every loaded track back.
 */
package com.ls.skiresort.domain.track;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.speedometer.TrackSeason;
import com.ls.speedometer.TrackSessionActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//----------------------------------------------------------------
public class TrackProxy
//----------------------------------------------------------------
{
	//----------------------------------------------------------------
	public void remove(long key)
	//----------------------------------------------------------------		
	{
		TrackDao trackDao = new TrackDao();
		trackDao.deleteDataSafe(key);
	}

	//----------------------------------------------------------------
	public void saveOrUpdate(TrackVO track)
			//----------------------------------------------------------------	
	{
		TrackDao trackDao = new TrackDao();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			trackDao.saveOrUpdate(track);
		}
		finally
		{
			installation.close();
		}
	}

	//----------------------------------------------------------------
	public void saveOrUpdateTracks(List<TrackVO> tracks)
			//----------------------------------------------------------------	
	{
		TrackDao trackDao = new TrackDao();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			trackDao.saveOrUpdateData(tracks);
		}
		finally
		{
			installation.close();
		}
	}

	//----------------------------------------------------------------		
	public boolean isCurrentDayTrackEmpty()
			//----------------------------------------------------------------					
	{
		// The Date(year, month, day) constructor drops the time of day, giving local midnight: a
		// clock time of 14:35 becomes 00:00 of the same day. That value must equal the stored
		// _date for the lookup to hit.
		Date currentDate = new Date(CentralTimer.currentTimeMillis());
		Date date = new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate());
		// True only when no row is stored for today's midnight key.
		return getTrackByDate(date.getTime()) == null;
	}

	//----------------------------------------------------------------
	public TrackVO getCurrentDayTrack()
	//----------------------------------------------------------------		
	{
		Date currentDate = new Date(CentralTimer.currentTimeMillis());
		Date date = new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate());
		TrackVO result = getTrackByDate(date.getTime());
		// When today has no row, a new track with zero stats, dated today's midnight, is returned.
		// It is not saved here, so a caller must pass it to saveOrUpdate to keep it.
		if (result == null)
		{
			result = new TrackVO();
			result.setDate(date);
			result.setSpeed(0);
			result.setDistance(0);
			result.setVertical(0);
		}

		return result;
	}

	//----------------------------------------------------------------
	public TrackVO getTrackByDate(long key)
	//----------------------------------------------------------------
	{
		TrackDao trackDao = new TrackDao();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			// The return inside try still runs the finally block, so the facade is closed after
			// the read.
			return trackDao.getTrack(key);
		}
		finally
		{
			installation.close();
		}
	}

	//----------------------------------------------------------------
	public List<TrackVO> getTracks()
			//----------------------------------------------------------------		
	{
		// This empty list is always replaced by the DAO result. If getAll throws, the exception
		// propagates after the facade is closed.
		List<TrackVO> result = new ArrayList<TrackVO>();
		TrackDao trackDao = new TrackDao();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			result = trackDao.getAll();
		}
		finally
		{
			installation.close();
		}

		return result;
	}

	//----------------------------------------------------------------
	public List<TrackVO> getTracksByFacebookId(long facebookId)
			//----------------------------------------------------------------
	{
		List<TrackVO> result = new ArrayList<TrackVO>();
		TrackDao trackDao = new TrackDao();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			result = trackDao.getTrackByFacebookId(facebookId);
		}
		finally
		{
			installation.close();
		}

		return result;
	}

	//----------------------------------------------------------------
	public void updateTracksFacebookId()
			//----------------------------------------------------------------		
	{
		TrackDao trackDao = new TrackDao();
		// Tags every track whose facebook_id is 0 with the current user's id. The id is read
		// before the database is opened.
		long facebookId = Model.INSTANCE.getFacebookProxy().getFacebookUser().getId();
		ILAPIDBFacade installation = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
		try
		{
			installation.open();
			trackDao.updateTracksFacebookId(facebookId);
		}
		finally
		{
			installation.close();
		}
	}

	// find out what are track formatted string (ex. October 09, 2013)
	// and then decrease max speed, distance value...
	//----------------------------------------------------------------
	public void modifyTracksValues(List<RunVO> runs)
			//----------------------------------------------------------------			
	{
		// All tracks are loaded once, and each run is matched to a day by comparing formatted
		// strings. The pattern and locale here must stay identical to TrackVO's dateFormat, or no
		// run ever matches a track.
		List<TrackVO> tracks = getTracks();

		DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
		for (RunVO runVO : runs)
		{
			String formattedDate = dateFormat.format(runVO.getTimestampStart());
			for (TrackVO track : tracks)
			{
				String trackDate = track.getFormattedDate();
				if (formattedDate.equals(trackDate))
				{
					//decrease track stats
					decreaseTrackStats(track, runVO);
					// Only the first track with that day is adjusted for each run. Several runs on
					// one day each subtract from the same track object.
					break;
				}
			}
		}

		// Saves through the shared Model proxy and writes back every loaded track, whether it
		// changed or not.
		Model.INSTANCE.getTrackProxy().saveOrUpdateTracks(tracks);
	}

	//----------------------------------------------------------------
	public void clearTracks()
			//----------------------------------------------------------------
	{
		TrackDao trackDao = new TrackDao();
		trackDao.deleteAllSafe();

	}

	//----------------------------------------------------------------
	private void decreaseTrackStats(TrackVO track, RunVO runVO)
			//----------------------------------------------------------------
	{
		// Max speed cannot be reduced by subtraction, so it is recomputed from whatever runs the
		// trace proxy still holds for that day when this is called.
		track.initMaxSpeed();
		// This is plain subtraction with no floor: a distance of 5.0 minus a run of 1.5 gives 3.5,
		// and a run larger than the stored total gives a negative value.
		track.setDistance(track.getDistance() - runVO.getDistance());
		track.setVertical(track.getVertical() - runVO.getVerticalDistance());
		track.setSessionTime(track.getSessionTime() - runVO.getDuration());
		track.setCalories(track.getCalories() - runVO.getCalories());
	}

	//----------------------------------------------------------------
	public List<TrackVO> getCurrentSeasonTracks()
			//----------------------------------------------------------------		
	{
		List<TrackVO> result = new ArrayList<TrackVO>();
		Model.INSTANCE.getFacebookProxy();
		List<TrackVO> currentUserTracks = getTracks();

		// Today's season comes from System.currentTimeMillis rather than CentralTimer. A track is
		// kept when its date maps to an equal TrackSeason.
		TrackSeason current = TrackSessionActivity.getSeasonForDate(new Date(System.currentTimeMillis())); 
		for (TrackVO item : currentUserTracks)
		{

			TrackSeason seas = TrackSessionActivity.getSeasonForDate(item.getDate());
			if (current.equals(seas))
			{
				result.add(item);
			}
		}

		return result;
	}

	//----------------------------------------------------------------
	public List<TrackVO> getTestTracks()
			//----------------------------------------------------------------		
	{
		// Builds ten unsaved tracks that have only their dates set, listed newest first and spread
		// over three years.
		List<TrackVO> result = new ArrayList<TrackVO>();

		TrackVO trackVO = new TrackVO();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so the
		// month argument is one lower than the calendar month.
		trackVO.setDate(new Date(2014 - 1900, 9, 4));
		result.add(trackVO);

		TrackVO trackVO2 = new TrackVO();
		trackVO2.setDate(new Date(2014 - 1900, 9, 3));
		result.add(trackVO2);

		TrackVO trackVO3 = new TrackVO();
		trackVO3.setDate(new Date(2014 - 1900, 8, 29));
		result.add(trackVO3);

		TrackVO trackVO4 = new TrackVO();
		trackVO4.setDate(new Date(2013 - 1900, 9, 29));
		result.add(trackVO4);

		TrackVO trackVO5 = new TrackVO();
		trackVO5.setDate(new Date(2013 - 1900, 8, 29));
		result.add(trackVO5);

		TrackVO trackVO6 = new TrackVO();
		trackVO6.setDate(new Date(2013 - 1900, 5, 29));
		result.add(trackVO6);

		TrackVO trackVO7 = new TrackVO();
		trackVO7.setDate(new Date(2013 - 1900, 3, 29));
		result.add(trackVO7);

		TrackVO trackVO8 = new TrackVO();
		trackVO8.setDate(new Date(2012 - 1900, 8, 29));
		result.add(trackVO8);

		TrackVO trackVO9 = new TrackVO();
		trackVO9.setDate(new Date(2012 - 1900, 5, 29));
		result.add(trackVO9);

		TrackVO trackVO10 = new TrackVO();
		trackVO10.setDate(new Date(2012 - 1900, 3, 29));
		result.add(trackVO10);

		return result;
	}
}
