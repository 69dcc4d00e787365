package com.selbenix.app.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VodDataTest {

    private static int span(int itemType) {
        return new VodData(null, null, null, null, null, null, itemType).getSpanSize();
    }

    @Test
    public void cardsShareTheTwelveColumnGridByArrangement() {
        // arrangementSize 3, 4, 2 and 1 map to item types 2, 7, 6 and 5: 3, 4, 2 and 1 per row.
        assertEquals(4, span(2));
        assertEquals(3, span(7));
        assertEquals(6, span(6));
        assertEquals(12, span(5));
        // Title, filter, banner, ad and special rows fill the row.
        for (int type : new int[]{1, 3, 4, 8, 9}) {
            assertEquals(12, span(type));
        }
    }
}
