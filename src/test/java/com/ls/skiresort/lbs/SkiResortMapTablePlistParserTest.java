/*
 * Drives SkiResortMapTablePlistParser as a SAX content handler and records what its listener
 * reports: started, error and finished events in order, plus each row's index and bytes. The
 * parser runs over map 1's bundled plist and over crafted variants. A new namespace-aware reader
 * is built for each parse. The header keys are read from the parser's plist object afterwards,
 * while table rows arrive only through onRowParsed. The tests check the corners and size, row
 * order and length, that data wrapped over indented lines decodes the same, and that a table given
 * before its width is refused.
 */
package com.ls.skiresort.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * The bundled map's GPS-to-map table is read as the transform loader reads it: the header from
 * the plist, the table row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class SkiResortMapTablePlistParserTest {

    /**
     * Filled in step with rowIndexes, one entry per delivered row.
     */
    private final List<byte[]> rows = new ArrayList<byte[]>();
    private final List<Integer> rowIndexes = new ArrayList<Integer>();
    /**
     * Listener events in the order they fire; an error would show up here between the others.
     */
    private final List<String> calls = new ArrayList<String>();

    private final SkiResortMapTablePlistParser parser = new SkiResortMapTablePlistParser();

    {
        // The instance initializer registers the listener on the parser; JUnit builds a new test
        // instance per test, so the lists start empty every time.
        parser.setDataParseListener(new TransformTableDataParseListener() {
            @Override
            public void onTableDataParseStarted() {
                calls.add("started");
            }

            @Override
            public void onRowParsed(int rowIndex, byte[] data) {
                rowIndexes.add(rowIndex);
                rows.add(data);
            }

            @Override
            public void onErrorOccurred(Exception e) {
                calls.add("error");
            }

            @Override
            public void onTableDataParseFinished() {
                calls.add("finished");
            }
        });
    }

    private void parse(InputSource source) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(source);
    }

    @Test
    public void bundledTableGivesItsCornersAndEveryRow() throws Exception {
        // AppSettings.getPlistPath("1") gives the asset path of map 1's table.
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(AppSettings.getPlistPath("1"));
        parse(new InputSource(in));

        Map<String, PListObject> header = ((Dict) parser.getPlist().getRootElement()).getConfigMap();
        assertEquals(-116.914f, ((Real) header.get("ga.x")).getValue(), 0);
        assertEquals(34.22f, ((Real) header.get("ga.y")).getValue(), 0);
        assertEquals(-116.866f, ((Real) header.get("gb.x")).getValue(), 0);
        assertEquals(34.25f, ((Real) header.get("gb.y")).getValue(), 0);
        int width = ((com.longevitysoft.android.xml.plist.domain.Integer) header.get("table.width")).getValue();
        int height = ((com.longevitysoft.android.xml.plist.domain.Integer) header.get("table.height")).getValue();
        assertEquals(16, width);
        assertEquals(16, height);

        // Exactly started then finished, with no error between them.
        assertEquals(List.of("started", "finished"), calls);
        assertEquals(height, rows.size());
        for (int row = 0; row < height; row++) {
            assertEquals(row, (int) rowIndexes.get(row));
            // Each row is width * 4 = 64 bytes: 16 cells of two 2-byte shorts.
            assertEquals(width * 4, rows.get(row).length);
        }
        // each cell holds the map position of its corner, x from the left and y from the bottom,
        // in 1/65534ths, as two little-endian shorts: the table spreads the area over the image,
        // so column 4 and row 12 of 16 give about 4/16 and 12/16 of 65534
        ByteBuffer cell = ByteBuffer.wrap(rows.get(12)).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 4 * 4 = 16 is column 4's x short and +2 its y. The & 0xFFFF reads them unsigned,
        // since 49150 is over 32767 and getShort would give a negative value. 65534 * 4 / 16 =
        // 16383.5 and 65534 * 12 / 16 = 49150.5.
        assertEquals(16384, cell.getShort(4 * 4) & 0xFFFF);
        assertEquals(49150, cell.getShort(4 * 4 + 2) & 0xFFFF);
    }

    @Test
    public void tableWrappedOverIndentedLinesGivesTheSameRows() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(AppSettings.getPlistPath("1"));
        String plist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // The +6 skips the six characters of "<data>"; indexOf takes the first data element, which
        // holds the table.
        String table = plist.substring(plist.indexOf("<data>") + 6, plist.indexOf("</data>"));
        // as plist writers lay data out: lines of 68 characters, indented by the element's depth
        StringBuilder wrapped = new StringBuilder("\n");
        for (int i = 0; i < table.length(); i += 68) {
            // Each piece is up to 68 characters, led by a tab and ended by a newline; Math.min
            // keeps the last, shorter piece inside the string.
            wrapped.append('\t').append(table, i, Math.min(table.length(), i + 68)).append('\n');
        }
        // The wrapped text goes back in with a leading newline and a trailing tab before
        // "</data>", so whitespace surrounds and splits the data, and the rows must still match
        // the unwrapped ones.
        parse(new InputSource(new StringReader(plist.replace(table, wrapped + "\t"))));

        assertEquals(List.of("started", "finished"), calls);
        assertEquals(16, rows.size());
        ByteBuffer cell = ByteBuffer.wrap(rows.get(12)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16384, cell.getShort(4 * 4) & 0xFFFF);
        assertEquals(49150, cell.getShort(4 * 4 + 2) & 0xFFFF);
    }

    @Test
    public void tableBeforeItsWidthIsRefused() throws Exception {
        // The table key comes before table.width, so the parser meets the data without knowing the
        // row width.
        String plist = "<plist><dict><key>table</key><data>AAAAAA==</data>"
                + "<key>table.width</key><integer>1</integer></dict></plist>";
        try {
            parse(new InputSource(new StringReader(plist)));
            fail();
        } catch (SAXException e) {
            // The refusal is a SAXException out of parse that names table.width; fail() catches
            // the case where parse returns normally.
            assertTrue(e.getMessage().contains("table.width"));
        }
        // No row was delivered before the refusal.
        assertTrue(rows.isEmpty());
    }
}
