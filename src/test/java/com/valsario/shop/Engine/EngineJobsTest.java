package com.valsario.shop.Engine;

import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetState;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The user's asset, through the engine to the server replacement and back as an event. */
public class EngineJobsTest extends TestSupport {

    @Test
    public void userAssetIsGivenUnderTheNamesTheScreensRead() throws Exception {
        login(BUYER);
        AssetInfo asset = (AssetInfo) call(465, data(), 3080, 3081).obj;
        assertEquals(5120, asset.totalYbt, 0.001);
        assertEquals(asset.totalYbt, asset.ybtTotal, 0);
        assertEquals(5000, asset.ybtUsable, 0.001);
        assertEquals(20, asset.ybtFrozen, 0.001);
        assertEquals(3000, asset.ktBalance, 0.001);
        assertEquals(3000 * asset.ktRate, asset.cashBalance, 0.001);
        assertEquals(5120 * 0.52 + 3000 * asset.ktRate, asset.totalAssets, 0.001);

        // 610 is the cached busi: the page is parsed and stored, then sent with event 3270.
        List<AssetState> wallets = (List<AssetState>) call(610, data(), 3270, 3271).obj;
        assertEquals(3270, eventId);
        assertEquals(3, wallets.size());
        assertFalse(wallets.get(2).withdraw);
    }
}
