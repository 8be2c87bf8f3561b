/*
 * Converts geographic locations into positions on map images, bucketing the locations themselves
 * by table row and working out each cell only when its two bounding rows are loaded. The
 * constructor first groups locations per map and row. It then walks each map's rows in adjacent
 * pairs from the map data proxy, interpolates each location, and records it only when the result
 * is a normal point. Locations outside a map, or whose interpolation fails, therefore have no
 * entry, and getLocationForMap returns null for them.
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

public class TraceRecordMapLocationsTranslator2 implements TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator {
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

	public TraceRecordMapLocationsTranslator2(List<LightLocationVO> locations, List<MapTransformTableInfoVO> maps) {
		// Per map, one bucket of locations per table row; the bucket index comes from getPointRow,
		// so it never exceeds height minus 2.
		Map<String, List<List<LightLocationVO>>> mapping = new HashMap<String, List<List<LightLocationVO>>>();
		for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
			MapTransformTableInfoVO mapVO = mapsIt.next();
			locationMapping.put(mapVO.getMapId(), new HashMap<LightLocationVO, PointD>());
			List<List<LightLocationVO>> rows = new ArrayList<List<LightLocationVO>>(mapVO.getTableHeight());
			for (int i = 0; i < mapVO.getTableHeight(); ++i) {
				rows.add(new LinkedList<LightLocationVO>());
			}
			mapping.put(mapVO.getMapId(), rows);
		}
		// calculate locations
		for (Iterator<LightLocationVO> litLocationsIt = locations.iterator(); litLocationsIt.hasNext();) {
			LightLocationVO light = litLocationsIt.next();
			for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
				MapTransformTableInfoVO mapVO = mapsIt.next();
				String mapId = mapVO.getMapId();
				int row = TraceRecordMapLocationsTranslator2.getPointRow(light, mapVO);
				// A negative row means isNormal rejected the location for this map, so it is left
				// out of that map.
				if (row >= 0) {
					List<List<LightLocationVO>> rows = mapping.get(mapId);
					rows.get(row).add(light);
				}
			}
		}

		// go through data to for each table and fill the locationMapping dataset
		MapDataProxy mapProxy = Model.INSTANCE.getMapDataProxy();
		for (Iterator<MapTransformTableInfoVO> mapsIt = maps.iterator(); mapsIt.hasNext();) {
			MapTransformTableInfoVO mapVO = mapsIt.next();
			String mapId = mapVO.getMapId();
			MapTransformTableRowVO transformTableRow1 = mapProxy.getRowForMap(0, mapId);
			List<List<LightLocationVO>> rows = mapping.get(mapId);
			for (int tableRow = 0; tableRow < mapVO.getTableHeight() - 1; ++tableRow) {
				// Rows r and r+1 bound the cells in bucket r; carrying the lower row forward means
				// each table row is fetched once per map.
				MapTransformTableRowVO transformTableRow2 = mapProxy.getRowForMap(tableRow + 1, mapId);
				List<LightLocationVO> locs = rows.get(tableRow);
				for (Iterator<LightLocationVO> locsIt = locs.iterator(); locsIt.hasNext();) {
					LightLocationVO loc = locsIt.next();
					// lookupPointCell repeats the test getPointRow already passed for this
					// location and map, so it yields a cell here; the cell is recomputed rather
					// than kept from the first pass.
					PointData pointData = TraceRecordMapLocationsTranslator2.lookupPointCell(loc, mapVO);
					updatePointWithData(pointData, transformTableRow1, transformTableRow2);
					// updatePointWithData writes invalid coordinates on failure, so this check
					// keeps failed locations out of the mapping.
					if (MMLookup.isNormalPoint(pointData.resultingPoint)) {
						locationMapping.get(mapId).put(loc, pointData.resultingPoint);
					}
				}
				transformTableRow1 = transformTableRow2;
			}
		}
	}

	/**
	 * Interpolates bilinearly from the two rows' values at columns xt and xt+1, first along x by
	 * tx, then across rows by ty. A normal result has y turned over to 1 minus y; other results
	 * copy the invalid point's coordinates. The values go into the existing resultingPoint object.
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
	 * Uses the same row arithmetic as lookupPointCell without the column. Fraction 0.5 of a height
	 * 8 table gives row 4, and fraction 1.0 gives 8, which is clamped to row 6. Returns -1 when
	 * isNormal rejects either fraction.
	 */
	public static int getPointRow(LightLocationVO LL, MapTransformTableInfoVO headerData) {
		int row = -1;
		PointD GA = headerData.getGa();
		PointD GB = headerData.getGb();

		PointD D = new PointD(GB.x - GA.x, GB.y - GA.y);
		PointD X = new PointD((LL.getLongitude() - GA.x) / D.x, (LL.getLatitude() - GA.y) / D.y);

		if (MMLookup.isNormal(X.x) && MMLookup.isNormal(X.y)) {
			double y = X.y * headerData.getTableHeight();

			double yt = Math.floor(y);

			if (yt > headerData.getTableHeight() - 2) {
				yt = headerData.getTableHeight() - 2;
			}

			row = (int) yt;
		}
		return row;
	}

	/**
	 * Returns the cell column and row with offsets inside the cell. A position past the
	 * second-to-last column or row is clamped there with offset 1, putting it on the last column
	 * or row. Returns null when isNormal rejects either fraction of the GA to GB span.
	 */
	public static PointData lookupPointCell(LightLocationVO LL, MapTransformTableInfoVO headerData) {
		PointData pointData = null;
		PointD GA = headerData.getGa();
		PointD GB = headerData.getGb();

		PointD D = new PointD(GB.x - GA.x, GB.y - GA.y);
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
	 * Decodes entry n from bytes 4n to 4n+3 as two unsigned 16-bit values. Each byte pair is
	 * reordered by swapBytes before ByteBuffer's big-endian read, then masked so negative shorts
	 * become 32768..65535. Returns null for a null row or null data.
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
