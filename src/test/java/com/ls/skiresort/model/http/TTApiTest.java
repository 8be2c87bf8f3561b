package com.ls.skiresort.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.social.facebook.UserAboutVO;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * TTApi against the backend stand-in on the bundled profile's host (localhost:8765), serving a
 * copy of its data folder; what it stores is read back through the proxies the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class TTApiTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File data;
    private HttpServer backend;

    @Before
    public void startBackend() throws IOException {
        data = temp.newFolder("data");
        Path from = Paths.get("stubs/backend/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        backend = Server.start(8765, data);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop(0);
        }
    }

    @Test
    public void loadsAnXmlAndAJsonFeedAndStoresThem() {
        TTApi.loadAndSaveDeals();
        TTApi.loadAndSaveBeacons();

        List<Deals> deals = Model.INSTANCE.getDealsProxy().getAllDeals();
        assertEquals(2, deals.size());
        assertEquals(Integer.valueOf(34), Model.INSTANCE.getDealsProxy().getDeals(12).getPhoto());
        assertNotNull(Model.INSTANCE.getProfileProxy().getDealsLastModified());
        List<BeaconClass> beacons = Model.INSTANCE.getBeaconProxy().getBeacons();
        assertEquals(1, beacons.size());
        assertEquals("Welcome", beacons.get(0).getTitle());
        assertEquals(7, beacons.get(0).getDays().size());
    }

    @Test
    public void aCheckInPostedIsListedForToday() throws InterruptedException {
        UserAboutVO user = new UserAboutVO();
        user.setId(1001);
        user.setFirstName("Ann");
        user.setLastName("Skier");
        user.setEmail("ann@localhost");
        user.setGender("female");
        user.setAgeRange("21");
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger();
        TTApi.createCheckIn(false, "push-token", "device-1", user, response -> {
            code.set(response.getCode());
            answered.countDown();
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(200, code.get());

        ServerResponse<List<PeopleVO>> today = TTApi.loadAllCheckInsAtResortToday();
        assertTrue(today.isSuccessufl());
        assertEquals(1, today.getSuccessResult().size());
        assertEquals(1001, today.getSuccessResult().get(0).getFacebookId());
        assertEquals("Ann", today.getSuccessResult().get(0).getName());
    }

    @Test
    public void aNotModifiedAnswerKeepsTheStoredDirectory() throws IOException {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        TTApi.loadAndSaveDirectory();
        String lastModified = profileProxy.getDirectoryLastModified();
        assertNotNull(lastModified);

        // Other content with the same change time: the server answers 304 to If-Modified-Since.
        File directory = new File(data, "directory.xml");
        long changed = directory.lastModified();
        Files.write(directory.toPath(), "<directory><department title=\"New\"/></directory>".getBytes(StandardCharsets.UTF_8));
        assertTrue(directory.setLastModified(changed));
        TTApi.loadAndSaveDirectory();

        List<Department> departments = profileProxy.getDepartments();
        assertEquals(2, departments.size());
        assertEquals("Dining", departments.get(0).getTitle());
        assertEquals(2, profileProxy.getDepartmentItemss(departments.get(0).getId()).size());
        assertEquals(lastModified, profileProxy.getDirectoryLastModified());
    }

    @Test
    public void aFailedRequestStoresNothing() {
        assertTrue(new File(data, "deals.xml").delete());

        TTApi.loadAndSaveDeals();

        assertEquals(0, Model.INSTANCE.getDealsProxy().getAllDeals().size());
        assertNull(Model.INSTANCE.getProfileProxy().getDealsLastModified());
    }
}
