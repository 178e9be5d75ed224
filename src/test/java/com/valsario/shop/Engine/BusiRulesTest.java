/*
 * Sends requests through the engine to the stub server, using TestSupport, to check how busis
 * report failure and paging. A refused login carries a mapped error id in arg1. A success reply
 * lacking data fails with a bad-reply code. Paged lists set arg2 to 1 on the last page.
 */
package com.valsario.shop.Engine;

import com.valsario.shop.Data.Asset.dividend.DividendPlatformItem;
import com.valsario.shop.Engine.Business.Asset.MeAsset.BusiWalletSwitch;
import com.valsario.shop.Engine.Business.Base.BusiErrorMap;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.TestSupport;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the busis rest on: error reasons and the end-of-list flag. */
public class BusiRulesTest extends TestSupport {

    @Test
    public void refusedRequestCarriesTheMappedErrorId() throws Exception {
        // 654321 is not the seed users' password, so login ends in failure event 1011 with the
        // mapped reason.
        EventParams reply = call(210, data("area", "+86", "tel", "13800000001", "password", "654321"), 1010, 1011);
        assertEquals(1011, eventId);
        assertEquals(562, reply.arg1);
        // An error name the map does not know is expected to give 514.
        assertEquals(514, BusiErrorMap.getInstance().getErrorCode("ERR_NOT_KNOWN_HERE"));
    }

    @Test
    public void aSuccessWithoutAckDataFailsAsABadReply() throws Exception {
        final BusiWalletSwitch busi = new BusiWalletSwitch();
        // Initialised without sending anything, so the reply can be fed in directly; awaitEvent
        // catches failure event 3271 from any busi.
        busi.onInit(new JSONObject());
        EventParams reply = awaitEvent(3271, () -> {
            busi.parseResponse("{\"ack_ok\":true,\"error_id\":0}");
            busi.onResponse();
        });
        // ack_ok true with no data still fails, reported as 518.
        assertEquals(518, reply.arg1);
    }

    @Test
    public void lastPageIsFlaggedInArg2() throws Exception {
        // Page 1 of size 3 is full and arg2 0 says more follow.
        EventParams first = call(280, data("page", 1, "page_SIZE", 3), 1090, 1091);
        assertEquals(0, first.arg2);
        assertEquals(3, ((List<?>) first.obj).size());

        EventParams last = call(280, data("page", 2, "page_SIZE", 3), 1090, 1091);
        assertEquals(1, last.arg2);
        DividendPlatformItem item = ((List<DividendPlatformItem>) last.obj).get(0);
        // Each item is expected to give the same amount as totalDeal and the same date as time.
        assertEquals(item.amount, item.totalDeal, 0);
        assertEquals(item.date, item.time);
    }
}
