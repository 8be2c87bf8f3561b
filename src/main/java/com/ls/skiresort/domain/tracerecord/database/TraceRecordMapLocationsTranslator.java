/*
 * Converts geographic locations into positions on map images, using one lookup table per map. The
 * constructor assigns each location a cell in each map's grid. It then walks each map's table rows
 * in adjacent pairs fetched from the map data proxy, and bilinearly interpolates the four stored
 * corner values around every cell. A location's PointD is put into locationMapping before it is
 * computed and is overwritten in place later, so both steps share that object. All work happens in
 * the constructor; getLocationForMap only reads the result.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceRecordMapLocationsTranslator implements TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator {
	/**
	 * Cell of one location: whole column x and row y, offsets tx and ty inside the cell, and the
	 * resultingPoint that interpolation fills.
	 */
	private static final class PointData {
		double x;
		double y;
		double tx;
		double ty;
		PointD resultingPoint;

		PointData(double x, double y, double tx, double ty) {
			this.x = x;
			this.y = y;
			this.tx = tx;
			this.ty = ty;
			resultingPoint = new PointD(MMLookup.INVALID_POINTD);
		}
	}

	/**
	 * holds the mapping from mapVO id to all locations needed to be transformed
	 * from their original light coordinates to the 'graphical' representation
	 * of these locations (the PointD class may be a bit misleading but its
	 * purpose is to store double values of two coordinates in the same class) as
	 * they are represented on the image of the specified map
	 */
	private Map<String, Map<LightLocationVO, PointD>> locationMapping = new HashMap<String, Map<LightLocationVO, PointD>>();

	public TraceRecordMapLocationsTranslator(List<LightLocationVO> locations, List<MapTransformTableInfoVO> maps) {
		Map<String, List<List<PointData>>> mapping = new HashMap<String, List<List<PointData>>>();
		for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
			MapTransformTableInfoVO mapVO = mapsIt.next();
			locationMapping.put(mapVO.getMapId(), new HashMap<LightLocationVO, PointD>());
			List<List<PointData>> rows = new ArrayList<List<PointData>>(mapVO.getTableHeight());
			for (int i = 0; i < mapVO.getTableHeight(); ++i) {
				rows.add(new LinkedList<PointData>());
			}
			mapping.put(mapVO.getMapId(), rows);
		}
		// calculate locations
		for (Iterator<LightLocationVO> litLocationsIt = locations.iterator(); litLocationsIt.hasNext();) {
			LightLocationVO light = litLocationsIt.next();
			for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
				MapTransformTableInfoVO mapVO = mapsIt.next();
				String mapId = mapVO.getMapId();
				PointData pointData = TraceRecordMapLocationsTranslator.lookupPointCell(light, mapVO);
				if (pointData != null) {
					List<List<PointData>> rows = mapping.get(mapId);
					// The row is clamped to at most height minus 2, so the last bucket stays empty
					// and the pass below, which stops one row short, still reaches every point.
					rows.get((int) pointData.y).add(pointData);
					// Locations outside a map get no entry and read back as null; an entry whose
					// interpolation fails keeps invalid coordinates instead of being removed.
					locationMapping.get(mapId).put(light, pointData.resultingPoint);
				}
			}
		}

		// go through data to for each table and fill the locationMapping dataset
		MapDataProxy mapProxy = Model.INSTANCE.getMapDataProxy();
		for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
			MapTransformTableInfoVO mapVO = mapsIt.next();
			String mapId = mapVO.getMapId();
			// Each step reuses the previous lower row as the upper row, so a table of height 5
			// costs five proxy reads while buckets 0 to 3 are computed.
			MapTransformTableRowVO transformTableRow1 = mapProxy.getRowForMap(0, mapId);
			List<List<PointData>> rows = mapping.get(mapId);
			for (int tableRow = 0; tableRow < mapVO.getTableHeight() - 1; ++tableRow) {
				MapTransformTableRowVO transformTableRow2 = mapProxy.getRowForMap(tableRow + 1, mapId);
				List<PointData> pointsData = rows.get(tableRow);
				for (Iterator<PointData> pointDataIt = pointsData.iterator(); pointDataIt.hasNext();) {
					PointData pointData = pointDataIt.next();
					updatePointWithData(pointData, transformTableRow1, transformTableRow2);
				}
				transformTableRow1 = transformTableRow2;
			}
		}
	}

	/**
	 * Blends the corner values at columns xt and xt+1 along x by tx in each row, then blends the
	 * two rows by ty. A normal result has y turned over to 1 minus y; anything else becomes the
	 * invalid point. Coordinates are copied into the existing resultingPoint because
	 * locationMapping already holds that object.
	 */
	public void updatePointWithData(PointData pointData, MapTransformTableRowVO tableRow1, MapTransformTableRowVO tableRow2) {
		double x = pointData.x;
		double tx = pointData.tx;
		double ty = pointData.ty;

		int xt = (int) x;

		PointD Pt1 = MMLookup.pointFromVtoS(getKeyValueFromRow(tableRow1, xt));
		PointD Pt2 = MMLookup.pointFromVtoS(getKeyValueFromRow(tableRow1, xt + 1));
		PointD Pt3 = MMLookup.pointFromVtoS(getKeyValueFromRow(tableRow2, xt));
		PointD Pt4 = MMLookup.pointFromVtoS(getKeyValueFromRow(tableRow2, xt + 1));
		PointD resultingPoint = MMLookup.lerpNormalPoints(ty, MMLookup.lerpNormalPoints(tx, Pt1, Pt2),
				MMLookup.lerpNormalPoints(tx, Pt3, Pt4));

		if (MMLookup.isNormalPoint(resultingPoint)) {
			resultingPoint.y = 1 - resultingPoint.y;
		} else {
			resultingPoint = MMLookup.INVALID_POINTD;
		}

		pointData.resultingPoint.x = resultingPoint.x;
		pointData.resultingPoint.y = resultingPoint.y;
	}

	@Override
	public PointD getLocationForMap(LightLocationVO location, String mapId) {
		PointD point = null;
		Map<LightLocationVO, PointD> map = locationMapping.get(mapId);
		if (map != null) {
			point = map.get(location);
		}
		return point;
	}

	/**
	 * Scales the location's fractions of the GA to GB span by table width and height, and splits
	 * each into a cell index and an offset. Width 10 and fraction 0.37 give column 3 with tx 0.7.
	 * Fraction 1.0 gives 10, which is clamped to column 8 with tx 1, so the point lands fully on
	 * column 9. Returns null when isNormal rejects either fraction.
	 */
	public static PointData lookupPointCell(LightLocationVO LL, MapTransformTableInfoVO headerData) {
		PointData pointData = null;
		PointD GA = headerData.getGa();
		PointD GB = headerData.getGb();

		PointD D = new PointD(GB.x - GA.x, GB.y - GA.y);
		// Longitude maps to x and latitude to y; a zero span makes the fraction infinite or NaN.
		PointD X = new PointD((LL.getLongitude() - GA.x) / D.x, (LL.getLatitude() - GA.y) / D.y);

		if (MMLookup.isNormal(X.x) && MMLookup.isNormal(X.y)) {
			double x = X.x * headerData.getTableWidth();
			double y = X.y * headerData.getTableHeight();
			double tx = 0, ty = 0;

			double xt = Math.floor(x);
			tx = x - xt;

			if (xt > headerData.getTableWidth() - 2) {
				xt = headerData.getTableWidth() - 2;
				tx = 1;
			}

			double yt = Math.floor(y);
			ty = y - yt;

			if (yt > headerData.getTableHeight() - 2) {
				yt = headerData.getTableHeight() - 2;
				ty = 1;
			}

			pointData = new PointData(xt, yt, tx, ty);
		}
		return pointData;
	}

	/**
	 * Entry n takes bytes 4n to 4n+3 as two 16-bit values, so n 3 reads bytes 12-13 and 14-15.
	 * Each pair is reordered by swapBytes, read as a big-endian short and masked to 0..65535, so a
	 * stored -1 becomes 65535. A null row or null data gives null.
	 */
	public static PointD getKeyValueFromRow(MapTransformTableRowVO row, int rowIndex) {
		PointD value = null;
		if (row != null) {
			// 4 bytes from array represent one location : two two-bytes values

			byte[] rawIntValue1 = new byte[2];
			byte[] rawIntValue2 = new byte[2];
			byte[] data = row.getData();

			if (data != null) {
				System.arraycopy(data, 4 * rowIndex, rawIntValue1, 0, 2);
				System.arraycopy(data, 4 * rowIndex + 2, rawIntValue2, 0, 2);

				byte[] swappedBytes1 = MMLookup.swapBytes(rawIntValue1);
				byte[] swappedBytes2 = MMLookup.swapBytes(rawIntValue2);

				ByteBuffer bb1 = ByteBuffer.wrap(swappedBytes1);
				ByteBuffer bb2 = ByteBuffer.wrap(swappedBytes2);

				int value1 = bb1.getShort(0) & 0xffff;
				int value2 = bb2.getShort(0) & 0xffff;

				value = new PointD(value1, value2);
			}
		}
		return value;
	}
}
