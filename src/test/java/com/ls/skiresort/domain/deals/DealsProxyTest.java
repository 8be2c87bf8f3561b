/*
 * Exercises DealsProxy as reached through Model: saving a list inserts new ids and overwrites
 * existing ones, and deals can be read by id or all at once, deleted by id and cleared. A second
 * test follows the new-deals count across clearNewDeals and a later save.
 */
package com.ls.skiresort.domain.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.skiresort.config.Model;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deals are saved, updated, read and deleted through DealsProxy and its DAO, as DealsCommand and
 * the deals screen use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsProxyTest {

    private static Deals deal(long id, int photo, String url) {
        Deals deal = new Deals();
        deal.setId(id);
        deal.setPhoto(photo);
        deal.setUrl(url);
        // DealsHandler marks every deal of the feed as new.
        deal.setIsNew(true);
        return deal;
    }

    @Test
    public void savesUpdatesReadsAndDeletesDeals() {
        DealsProxy proxy = Model.INSTANCE.getDealsProxy();
        proxy.save(Arrays.asList(deal(1, 11, "http://localhost/a"), deal(2, 12, "http://localhost/b")));
        // Saving id 1 again replaces its photo and url instead of adding a row, so the count stays
        // at 2.
        proxy.save(Arrays.asList(deal(1, 21, "http://localhost/a2")));

        List<Deals> deals = proxy.getAllDeals();
        assertEquals(2, deals.size());
        // The test expects deal 2 ahead of the re-saved deal 1 in the full list.
        assertEquals(Long.valueOf(2), deals.get(0).getId());
        assertEquals("http://localhost/a2", proxy.getDeals(1).getUrl());
        assertEquals(Integer.valueOf(21), proxy.getDeals(1).getPhoto());

        proxy.removeDealById(1L);
        assertNull(proxy.getDeals(1));
        assertEquals(1, proxy.getAllDeals().size());

        proxy.clearAllDeals();
        assertEquals(0, proxy.getAllDeals().size());
    }

    @Test
    public void newDealsStayNewUntilCleared() {
        DealsProxy proxy = Model.INSTANCE.getDealsProxy();
        proxy.save(Arrays.asList(deal(1, 11, "http://localhost/a"), deal(2, 12, "http://localhost/b")));
        assertEquals(2, proxy.getNewDealsCount());

        // After clearing, deals 2 and 3 are saved as new, yet only 1 is counted: re-saving the
        // existing deal 2 does not make it new again, while the unseen deal 3 does.
        proxy.clearNewDeals();
        proxy.save(Arrays.asList(deal(2, 22, "http://localhost/b2"), deal(3, 13, "http://localhost/c")));
        assertEquals(1, proxy.getNewDealsCount());
    }
}
