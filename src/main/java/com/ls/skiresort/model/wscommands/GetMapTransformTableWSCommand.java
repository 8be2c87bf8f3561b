/*
 * Loads a map's transform table from a plist asset rather than the network. useAssets sends
 * doExecute's SAX parse to the asset at AppSettings.getPlistPath for the map id, and the plist
 * handler collects the document. getData then reads the ga and gb points and the table size from
 * the root dictionary into a MapTransformTableInfoVO.
 */
package com.ls.skiresort.model.wscommands;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.lbs.SkiResortMapTablePlistParser;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;
import com.ls.skiresort.utils.PointD;

import java.util.Map;

import org.xml.sax.ContentHandler;

public class GetMapTransformTableWSCommand extends AbstractWSCommand {

    private final String               mMapId;
    private final SkiResortMapTablePlistParser handler;
    private MapTransformTableInfoVO            data;

    public GetMapTransformTableWSCommand(final String mapId) {
        mMapId = mapId;
        handler = new SkiResortMapTablePlistParser();
    }

    @Override
    public WSResult doExecute() {
        return super.doExecute();
    }

    @Override
    public WSMethod getWsMethod() {
        return WSMethod.GET_TRANSFORM_TABLE;
    }

    @Override
    public ContentHandler getContentHandler() {
        return handler;
    }

    /**
     * Never read, as useAssets is true and doExecute opens the asset instead of a URL.
     */
    @Override
    public String getMethodUrl() {
        return null;
    }

    @Override
    public String getStatusMsg() {
        return "Loading transformation table...";
    }

    @Override
    public Object getData() {

        // The casts assume the root is a dictionary and each key exists with the expected type; a
        // missing key or wrong type throws, which doExecute reports as UNKNOWN_EXCEPTION.
        final Dict root = (Dict) handler.getPlist().getRootElement();
        final Map<String, PListObject> plist = root.getConfigMap();

        // Built anew on each call, replacing any earlier result.
        data = new MapTransformTableInfoVO();

        final double gaY = ((Real) plist.get("ga.y")).getValue();
        final double gaX = ((Real) plist.get("ga.x")).getValue();
        data.setGa(new PointD(gaX, gaY));

        final double gbY = ((Real) plist.get("gb.y")).getValue();
        final double gbX = ((Real) plist.get("gb.x")).getValue();
        data.setGb(new PointD(gbX, gbY));

        // Fully qualified because the plist Integer class would otherwise clash with
        // java.lang.Integer.
        final int tableWidth = ((com.longevitysoft.android.xml.plist.domain.Integer) plist.get("table.width"))
                .getValue();
        data.setTableWidth(tableWidth);

        final int tableHeight = ((com.longevitysoft.android.xml.plist.domain.Integer) plist.get("table.height"))
                .getValue();
        data.setTableHeight(tableHeight);
        return data;
    }

    /**
     * Attaches the listener to the same handler instance that doExecute parses with.
     */
    public void setDataParserListener(final TransformTableDataParseListener locator) {

        if (null == handler) {
            throw new IllegalStateException("Parser is not initialized");
        }

        handler.setDataParseListener(locator);
    }
    
    @Override
    public boolean useAssets() {
        return true;
    }


    @Override
    public String getAssetsPath() {
        return AppSettings.getPlistPath(mMapId);
    }
}
