/*
 * Checks that ReaderConfig's companion jsonToMap converts a JSONObject recursively: nested objects
 * become maps and arrays become lists, even an object inside an array, and booleans and numbers
 * keep their types. It runs under Robolectric, which supplies working org.json classes to a JVM
 * test.
 */
package com.telraria.magicbox.reader.utils;

import static org.junit.Assert.assertEquals;

import com.telraria.magicbox.reader.utils.kt.ReaderConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderConfigTest {

    @Test
    public void jsonToMapTurnsNestedObjectsAndArraysIntoMapsAndLists() throws Exception {
        JSONObject json = new JSONObject("{\"theme\":{\"font\":\"Arial\",\"sizes\":[12,14,{\"max\":20}]},\"audio\":true}");

        HashMap<String, Object> map = ReaderConfig.Companion.jsonToMap(json);

        assertEquals(Boolean.TRUE, map.get("audio"));
        // The cast throws ClassCastException if the nested object comes back as a JSONObject
        // rather than a map.
        Map<?, ?> theme = (Map<?, ?>) map.get("theme");
        assertEquals("Arial", theme.get("font"));
        Map<String, Object> max = new HashMap<>();
        max.put("max", 20);
        // List equality compares element by element, so the numbers must come back as Integer
        // rather than Long or Double, and the object inside the array must be a map equal to
        // {max=20}.
        assertEquals(Arrays.asList(12, 14, max), theme.get("sizes"));
    }
}
