/*
 * Wraps XML fragments in a Weather root, parses them with XmlConverter and
 * WeatherMammothXmlHandler, saves the result through WeatherMammothProxy, and reads it back. The
 * first test pins how individual fields are parsed and stored. The other two save twice in
 * opposite orders: a second save must replace the first, not add to it, and a feed without
 * Conditions must leave none stored.
 */
package com.ls.skiresort.domain.report.mammoth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherMammothXmlHandler;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The additional weather feed, parsed as ReportAdditionalCommand parses it, stored and read back
 * through WeatherMammothProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMammothProxyTest {

    /**
     * The wind speed uses a comma decimal and the direction carries a bracketed note; the first
     * test shows the speed read back as 12 and the direction cut before the bracket, to "NW ".
     */
    private static final String SNOW_REPORT = "<SnowReport>"
            + "<Date>2024-01-05T07:00:00</Date><Surface>Powder</Surface><BaseDepthTotal>60</BaseDepthTotal>"
            + "<Location Name=\"Main Lodge\" Depth=\"60\"/>"
            + "<Winds><Location Name=\"Summit\" Speed=\"12,7\" Direction=\"NW (gusty)\"/></Winds>"
            + "<ReportText>Fresh snow</ReportText>"
            + "</SnowReport>";

    /**
     * The temperature also uses a comma decimal, read back as "23.5"; the fragment has one road
     * and one forecast period.
     */
    private static final String CONDITIONS = "<Conditions>"
            + "<Date>2024-01-05T07:00:00</Date><TempuratureF>23,5</TempuratureF>"
            + "<Roads Updated=\"2024-01-05T06:00:00\"><Message>Chains required</Message>"
            + "<Road Name=\"Hwy 1\">Open</Road></Roads>"
            + "<Period Name=\"Tonight\" TempF=\"20\" Icon=\"snow\"><Description>Snow showers</Description></Period>"
            + "</Conditions>";

    private WeatherMammoth parse(String body) throws Exception {
        // The Weather root lets either fragment alone, or both concatenated, be parsed as one
        // document.
        ResponseBody responseBody = ResponseBody.create(MediaType.parse("text/xml"), "<Weather>" + body + "</Weather>");
        return new XmlConverter<>(new WeatherMammothXmlHandler()).convert(responseBody);
    }

    @Test
    public void storesTheFeedAndReadsItBack() throws Exception {
        WeatherMammothProxy proxy = Model.INSTANCE.getWeatherMammothProxy();
        proxy.saveWeatherMammoth(parse(SNOW_REPORT + CONDITIONS));

        WeatherMammoth stored = proxy.getWeatherMammoth();
        SnowReport snowReport = stored.getSnowReport();
        assertEquals("Powder", snowReport.getSurface());
        assertEquals("Fresh snow", snowReport.getReportText());
        assertEquals("60", snowReport.getBaseDepths().get(0).getDepth());
        assertEquals(1, snowReport.getWinds().size());
        assertEquals(12, snowReport.getWinds().get(0).getSpeed());
        // The trailing space is kept in the stored direction.
        assertEquals("NW ", snowReport.getWinds().get(0).getDirection());

        Conditions conditions = stored.getConditions();
        assertEquals("23.5", conditions.getTempuratureF());
        assertEquals("Chains required", conditions.getRoadsMessage());
        assertEquals("Open", conditions.getRoads().get(0).getDescription());
        assertEquals("Snow showers", conditions.getForecasts().get(0).getDescription());
    }

    @Test
    public void aNewFeedReplacesTheOldOneAndKeepsTheWindsWithTheirReport() throws Exception {
        WeatherMammothProxy proxy = Model.INSTANCE.getWeatherMammothProxy();
        proxy.saveWeatherMammoth(parse(SNOW_REPORT));
        // After two saves, single base depth and road entries show the first save's rows were
        // replaced and not appended, and the winds still come back attached to their snow report.
        proxy.saveWeatherMammoth(parse(SNOW_REPORT + CONDITIONS));

        WeatherMammoth stored = proxy.getWeatherMammoth();
        assertEquals(1, stored.getSnowReport().getBaseDepths().size());
        assertEquals("Summit", stored.getSnowReport().getWinds().get(0).getName());
        assertEquals(1, stored.getConditions().getRoads().size());
    }

    @Test
    public void aFeedWithoutConditionsLeavesNoneStored() throws Exception {
        WeatherMammothProxy proxy = Model.INSTANCE.getWeatherMammothProxy();
        proxy.saveWeatherMammoth(parse(SNOW_REPORT + CONDITIONS));
        // The second save has no Conditions element, and the conditions stored by the first save
        // are not kept.
        proxy.saveWeatherMammoth(parse(SNOW_REPORT));

        assertNull(proxy.getWeatherMammoth().getConditions());
    }
}
