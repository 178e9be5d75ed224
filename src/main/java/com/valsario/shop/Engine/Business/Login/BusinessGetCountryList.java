/*
 * Searches a country list bundled with the app instead of calling the network. onInit takes the
 * keyword from "key" and onStart sets request stage 6. markError does the work: it reads the
 * "country_code.json" asset, builds a ContactInfo per entry, and keeps those whose search text
 * contains the keyword. It then sends them with event 1020 and sets error stage 5.
 */
package com.valsario.shop.Engine.Business.Login;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.contact.ContactInfo;
import com.valsario.shop.Engine.Business.Base.BusinessBase;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.util.AssetJsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGetCountryList extends BusinessBase {
    private String keyword = "";

    @Override
    public void onStart() {
        super.onStart();
        setRequestStage(6);
    }

    @Override
    public boolean onInit(JSONObject jParams) {
        super.onInit(jParams);
        keyword = jParams.optString("key");

        return true;
    }

    @Override
    public void markError() {
        super.markError();
        String json = AssetJsonReader.readAssetJson(ValsarioApplication.getAppContext(), "country_code.json");
        List<ContactInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jObj = jsonArray.optJSONObject(i);
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.country = jObj.optString("country");
                contactInfo.countryEn = jObj.optString("country_en");
                // Prefixing "+" lets a keyword such as "+86" match the code.
                contactInfo.areaCode = "+"+jObj.optString("code");
                // text matched against the search keyword
                contactInfo.searchText = contactInfo.country+contactInfo.countryEn.toLowerCase()+contactInfo.areaCode;
                // The keyword is lowercased, but in the search text only the English name is. For
                // example, country "X", country_en "China" and code "86" give "Xchina+86", which
                // both "CHI" and "+86" match. An empty keyword keeps every entry.
                if(keyword == null || keyword.isEmpty() || contactInfo.searchText.indexOf(keyword.toLowerCase()) != -1){
                    list.add(contactInfo);
                }
            }
        } catch (JSONException ignored) {
        }
        eventMgr.sendEvent(1020, EventParams.setEventParams(getBusiId(), 0, 0,list));
        this.setErrorStage(5);
    }
}
