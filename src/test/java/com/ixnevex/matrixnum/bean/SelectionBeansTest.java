/*
 * Checks three bean behaviours, with Robolectric supplying Android's Intent and Parcel. A list of
 * GroupResp must survive being put in an Intent, flattened to a Parcel and rebuilt. Gson must fill
 * GroupResp from either of two JSON key pairs. AdvertisResp lists must compare element by element
 * through equals and hashCode.
 */
package com.ixnevex.matrixnum.bean;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the screens rely on: the tag picker gets the selection back through a parcelled
 * "datas" extra, both tag JSON shapes fill one GroupResp, and AdViewFlipper's containsAll
 * compares ads by value.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionBeansTest {

    @Test
    public void groupRespKeepsCheckedStateThroughParcelledIntent() {
        GroupResp checked = new GroupResp();
        checked.id = 4;
        checked.name = "港航";
        checked.isChecked = true;
        GroupResp unchecked = new GroupResp();
        unchecked.id = 2;
        unchecked.name = "新媒体";
        ArrayList<GroupResp> datas = new ArrayList<>();
        datas.add(checked);
        datas.add(unchecked);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("datas", datas);

        // Writing the whole Intent out and rebuilding it through Intent.CREATOR makes the extras
        // really be marshalled, so any GroupResp field the parcel code drops comes back with its
        // default value.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound to 0 after writing, or createFromParcel would start reading
        // at the end of the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt extras need a class loader that can see GroupResp before the list is read
        // from them.
        copy.setExtrasClassLoader(GroupResp.class.getClassLoader());
        ArrayList<GroupResp> back = copy.getParcelableArrayListExtra("datas");

        assertEquals(2, back.size());
        assertEquals(4, back.get(0).id);
        assertEquals("港航", back.get(0).name);
        // Only the first element was marked checked, so both this true and the second element's
        // default false must come through the round trip.
        assertTrue(back.get(0).isChecked);
        assertEquals(2, back.get(1).id);
        assertFalse(back.get(1).isChecked);
    }

    @Test
    public void groupRespReadsBothTagShapes() {
        // The first object uses tag_id and tag_name and the second uses id and name, yet both must
        // end up in the same id and name fields.
        List<GroupResp> list = new Gson().fromJson(
                "[{\"tag_id\":2,\"tag_name\":\"新媒体\"},{\"id\":7,\"name\":\"圈子\"}]",
                new TypeToken<List<GroupResp>>() {}.getType());
        assertEquals(2, list.get(0).id);
        assertEquals("新媒体", list.get(0).name);
        assertEquals(7, list.get(1).id);
        assertEquals("圈子", list.get(1).name);
    }

    @Test
    public void advertisRespListsCompareByValue() {
        String json = "[{\"name\":\"n\",\"brand_name\":\"b\",\"resource_url\":\"http://x/1.png\","
                + "\"tag\":\"广告\",\"title\":\"t\",\"external_url\":\"http://x\"}]";
        Gson gson = new Gson();
        List<AdvertisResp> shown = gson.fromJson(json, new TypeToken<List<AdvertisResp>>() {}.getType());
        List<AdvertisResp> reloaded = gson.fromJson(json, new TypeToken<List<AdvertisResp>>() {}.getType());
        // The same ad with only the resource URL changed, from 1.png to 2.png.
        List<AdvertisResp> changed = gson.fromJson(json.replace("1.png", "2.png"),
                new TypeToken<List<AdvertisResp>>() {}.getType());

        // Two separate parses give distinct objects, so containsAll holds only if equals compares
        // field values, and the changed URL must then make it fail.
        assertTrue(shown.containsAll(reloaded));
        assertEquals(shown.get(0).hashCode(), reloaded.get(0).hashCode());
        assertFalse(shown.containsAll(changed));
    }
}
