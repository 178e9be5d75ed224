package com.valsario.shop.Engine;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetState;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.contact.ContactInfo;
import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One request group each, through the engine to the server replacement and back as an event. */
public class EngineJobsTest extends TestSupport {

    @Test
    public void logInSavesTheTokenAndTheProfileLoads() throws Exception {
        login(BUYER);
        assertTrue(loginService().isLogin());

        UserInfo user = (UserInfo) call(260, data(), 1070, 1071).obj;
        assertEquals(1070, eventId);
        assertEquals("10001", user.user_id);
        assertEquals("小瓦", user.username);
    }

    @Test
    public void homeGoodsListAndGoodsDetailsAreParsed() throws Exception {
        EventParams list = call(340, data("page", 1, "page_SIZE", 10), 2050, 2051);
        assertEquals(2050, eventId);
        List<GoodsInfo2> goods = (List<GoodsInfo2>) list.obj;
        assertEquals(6, goods.size());
        assertEquals(1, list.arg2);

        GoodsInfo details = (GoodsInfo) call(350, data("goods_id", 101), 2060, 2061).obj;
        assertEquals("星河 X1 智能手机", details.title);
        assertEquals(1011, details.defmodel);
        assertEquals(2, details.models.size());
        assertEquals(1999, details.models.get(0).pay_price.get(0).sale_price, 0.001);
        assertEquals(1, details.models.get(0).pay_price.get(0).type);
    }

    @Test
    public void goodsAddedToTheCartAreListed() throws Exception {
        login(BUYER);
        call(490, data("goods_id", 101, "model_id", 1011, "quantity", 2, "publish_area_type", 1), 3110, 3111);
        assertEquals(3110, eventId);

        List<OrderInfo> cart = (List<OrderInfo>) call(621, data("page", 1), 3290, 3291).obj;
        assertEquals(1, cart.size());
        assertEquals(101, cart.get(0).product.id);
        assertEquals(2, cart.get(0).quantity);
    }

    @Test
    public void addedAddressIsListed() throws Exception {
        login(BUYER);
        AddressInfo added = (AddressInfo) call(420, data("reveiver", "王五", "phone", "13700000000",
                "province", "浙江省", "city", "杭州市", "area", "西湖区", "address", "文三路 9 号", "detault", false),
                3030, 3031).obj;
        assertEquals(3030, eventId);
        assertTrue(added.id > 0);

        List<AddressInfo> list = (List<AddressInfo>) call(430, data("page", 1), 3040, 3041).obj;
        AddressInfo last = list.get(list.size() - 1);
        assertEquals(added.id, last.id);
        assertEquals("文三路 9 号", last.address_details);
    }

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
        assertFalse(wallets.get(2).checked);
    }

    @Test
    public void countryListIsFilteredByTheKey() throws Exception {
        List<ContactInfo> countries = (List<ContactInfo>) call(220, data("key", "hong"), 1020).obj;
        assertEquals(1, countries.size());
        assertEquals("中国香港", countries.get(0).receiver);
        assertEquals("+852", countries.get(0).province);
    }
}
