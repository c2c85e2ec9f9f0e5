/*
 * Checks MVUtil on draw-data JSON built by the draw helper: a BGR colour string becomes an RGB int
 * or string, one shape's points chain into segments, and a page of shapes is cut at a clear.
 */
package com.valbetro.common.util;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.valbetro.mvm.model.DrawData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The draw data the server relays: BGR colours and point lists chained into segments.
 */
@RunWith(RobolectricTestRunner.class)
public class MVUtilTest {
    /**
     * Only drawType, colour and points vary; pointCount stays 3 whatever the list holds.
     */
    private static String draw(int type, String color, String points) {
        return "{\"drawType\":" + type + ",\"figureType\":0,\"isBrush\":false,\"thickness\":3,\"pointCount\":3,"
                + "\"color\":\"" + color + "\",\"fontSize\":12.5,\"text\":\"\",\"agenda\":\"c_001\",\"points\":" + points + "}";
    }

    @Test
    public void bgrColourIsReadAsRgb() {
        // "0x00332211" holds blue 0x33, green 0x22, red 0x11, so the swap gives 0x112233.
        assertEquals(Color.rgb(0x11, 0x22, 0x33), MVUtil.bgrToRgbInt("0x00332211"));
        assertEquals("0x00112233", MVUtil.bgrToRgbPrefix("0x00332211"));
    }

    @Test
    public void drawDataChainsPointsIntoSegments() {
        DrawData d = MVUtil.parseDrawData(draw(1, "0x000000FF", "[[1,2],[3,4],[5,6]]"));

        // Red 0xFF sits in the low byte of "0x000000FF" and comes back as 0xFF0000.
        assertEquals(0xFF0000, d.getColor());
        assertEquals("c_001", d.getAgenda());
        List<int[]> p = d.getPoints();
        assertEquals(3, p.size());
        // Each segment joins a point to the next one.
        assertArrayEquals(new int[] {1, 2, 3, 4}, p.get(0));
        assertArrayEquals(new int[] {3, 4, 5, 6}, p.get(1));
        // the last point closes on itself
        assertArrayEquals(new int[] {5, 6, 5, 6}, p.get(2));
    }

    @Test
    public void aClearDropsTheDrawingsBeforeIt() {
        // The type 161 shape is the clear, so the first shape drops and only the third is kept.
        String page = "[" + draw(1, "0x00000000", "[[1,1]]") + "," + draw(161, "0x00000000", "[]") + ","
                + draw(2, "0x0000FF00", "[[7,8],[9,10]]") + "]";

        List<DrawData> list = MVUtil.parseDrawDataMulti(page);

        assertEquals(1, list.size());
        assertEquals(2, list.get(0).getDrawType());
        // The middle (green) byte stays in place after the swap.
        assertEquals(0x00FF00, list.get(0).getColor());
    }
}
