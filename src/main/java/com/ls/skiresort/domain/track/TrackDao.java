/*
 * Maps TrackVO rows of table "table_track" in database "trail_tap", keyed by the "_date" column,
 * which holds the track's date in milliseconds. AbstractEntityDAO drives its generic queries
 * through these overrides, and the extra public methods look up rows by date or by facebook_id and
 * fill in unassigned facebook_id values. TrackProxy opens and closes the registered facade around
 * most of these calls.
 */
package com.ls.skiresort.domain.track;

import android.content.ContentValues;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

//----------------------------------------------------------------
public class TrackDao extends AbstractEntityDAO<TrackVO, Long>
//----------------------------------------------------------------		
{

	//----------------------------------------------------------------
	public TrackDao()
	//----------------------------------------------------------------				
	{
		super();
	}

	//----------------------------------------------------------------	
	@Override
	protected String getDatabaseName()
	//----------------------------------------------------------------		
	{
		return "trail_tap";
	}

	//----------------------------------------------------------------	
	@Override
	protected String[] getSearchConditionArguments(Long value)
	//----------------------------------------------------------------		
	{
		// The one argument binds to the ? in getSearchCondition, so the key's millisecond value is
		// compared with _date as text.
		return new String[]
		{ value.toString() };
	}

	//----------------------------------------------------------------	
	@Override
	protected String getSearchCondition()
	//----------------------------------------------------------------		
	{
		return "_date = ?";
	}

	//----------------------------------------------------------------	
	@Override
	protected String getTableName()
	//----------------------------------------------------------------		
	{
		return "table_track";
	}

	//----------------------------------------------------------------	
	@Override
	protected String[] getKeyColumns()
	//----------------------------------------------------------------		
	{
		// Matches TrackVO.getId, which also returns the date in milliseconds.
		return new String[]
		{ "_date" };
	}

	//----------------------------------------------------------------	
	@Override
	protected TrackVO newInstance()
	//----------------------------------------------------------------		
	{
		return new TrackVO();
	}

	//----------------------------------------------------------------
	public TrackVO getTrack(long key)
	//----------------------------------------------------------------			
	{
		// The key is written straight into the condition, so a row is found only if its stored
		// _date has exactly these milliseconds. TrackProxy passes local midnight for day lookups.
		// Only the first match is returned, and null is returned when there is none.
		String conditionAsString = "_date = " + key;
		List<TrackVO> trackResult = getData(conditionAsString, null);
		if (trackResult.size() > 0)
		{
			return trackResult.get(0);
		}

		return null;
	}

	//----------------------------------------------------------------
	public List<TrackVO> getTrackByFacebookId(long facebookId)
			//----------------------------------------------------------------			
	{
		// Returns every row carrying this id; the list is empty when none do.
		String conditionAsString = "facebook_id = " + facebookId;
		return getData(conditionAsString, null);
	}

	//----------------------------------------------------------------
	public void updateTracksFacebookId(long facebookId)
			//----------------------------------------------------------------				
	{
		ILAPIDBFacade facade = getFacade();
		String whereClause = "facebook_id = ?";

		// Only rows whose facebook_id is still 0 match; rows already carrying another id are left
		// as they are.
		String[] clauseArguments = { "0" };
		// The existence check skips the update when no row holds 0. The update reuses the same
		// where clause and arguments, so it rewrites exactly the rows that were checked.
		boolean containsRecord = facade.containsRecord(getTableName(), whereClause, clauseArguments, null);
		if (containsRecord)
		{
			ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put("facebook_id", facebookId);
			facade.update(getTableName(), whereClause, clauseArguments, valuesToUpdate);
		}
	}

}
