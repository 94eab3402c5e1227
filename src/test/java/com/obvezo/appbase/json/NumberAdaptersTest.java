/*
 * Checks the Gson adapters for boxed Integer, Long and Double registered on one Gson instance.
 * They read values sent as JSON numbers or as strings, and turn an empty string or null into a
 * null field. A fractional string is rejected for Integer, and a null value is written as null.
 */
package com.obvezo.appbase.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class NumberAdaptersTest {
    static class Numbers {
        Integer count;
        Long time;
        Double price;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .create();

    @Test
    public void numbersMayComeAsStringsOrEmpty() {
        Numbers n = gson.fromJson("{\"count\":\"12\",\"time\":\"1481700000000\",\"price\":\"1.5\"}", Numbers.class);
        assertEquals(Integer.valueOf(12), n.count);
        assertEquals(Long.valueOf(1481700000000L), n.time);
        assertEquals(1.5, n.price, 0.0);

        // Both the empty string for time and the literal null for price leave the field null, not
        // zero.
        n = gson.fromJson("{\"count\":7,\"time\":\"\",\"price\":null}", Numbers.class);
        assertEquals(Integer.valueOf(7), n.count);
        assertNull(n.time);
        assertNull(n.price);
    }

    @Test
    public void anIntegerFieldRefusesAFraction() {
        try {
            gson.fromJson("{\"count\":\"12.5\"}", Numbers.class);
            fail();
        } catch (JsonSyntaxException expected) {
            // the adapter turns the NumberFormatException into Gson's own error
        }
    }

    @Test
    public void nullsAreWrittenAsNull() {
        Numbers n = new Numbers();
        n.count = 3;
        // Gson leaves out null fields by default, so time and price are absent here. The adapter's
        // null output only shows when the value itself is serialised, as in the second assert.
        assertEquals("{\"count\":3}", gson.toJson(n));
        assertEquals("null", gson.toJson(null, Integer.class));
    }
}
