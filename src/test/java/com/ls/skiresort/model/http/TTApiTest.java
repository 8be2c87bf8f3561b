package com.ls.skiresort.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.social.Backend;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TTApi against the backend stand-in on the bundled profile's host (localhost:8765), serving a
 * copy of its data folder; what it stores is read back through the proxies the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class TTApiTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aNotModifiedAnswerKeepsTheStoredDirectory() throws IOException {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        TTApi.loadAndSaveDirectory();
        String lastModified = profileProxy.getDirectoryLastModified();
        assertNotNull(lastModified);

        // Other content with the same change time: the server answers 304 to If-Modified-Since.
        File directory = backend.file("directory.xml");
        long changed = directory.lastModified();
        backend.write("directory.xml", "<directory><department title=\"New\"/></directory>");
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
        assertTrue(backend.file("deals.xml").delete());

        TTApi.loadAndSaveDeals();

        assertEquals(0, Model.INSTANCE.getDealsProxy().getAllDeals().size());
        assertNull(Model.INSTANCE.getProfileProxy().getDealsLastModified());
    }
}
