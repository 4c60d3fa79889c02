package com.crashlytics.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The crash-trace trimmers: middle cut (ae), repeated runs (an), the fallback chain (ad), causes (au). */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** One frame per letter: frames with the same letter are equal. */
    private static StackTraceElement[] trace(String frames) {
        StackTraceElement[] trace = new StackTraceElement[frames.length()];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement("C", "m" + frames.charAt(i), "C.java", frames.charAt(i));
        }
        return trace;
    }

    @Test
    public void middleCutKeepsTheLargerHalfAtTheTop() {
        StackTraceElement[] fits = trace("ABCDE");
        assertSame(fits, new ae(5).a(fits));
        assertArrayEquals(trace("ABCGH"), new ae(5).a(trace("ABCDEFGH")));
        assertArrayEquals(trace("ABGH"), new ae(4).a(trace("ABCDEFGH")));
    }

    @Test
    public void repeatedRunsCollapse() {
        assertArrayEquals(trace("ABC"), new an().a(trace("ABABABC")));
        assertArrayEquals(trace("ABABC"), new an(2).a(trace("ABABABC")));
        assertArrayEquals(trace("XAYC"), new an().a(trace("XAAAAYC")));
        // Nothing repeats, or a run would pass the end: the same trace comes back.
        StackTraceElement[] plain = trace("ABCD");
        assertSame(plain, new an().a(plain));
        StackTraceElement[] tail = trace("ABA");
        assertSame(tail, new an().a(tail));
    }

    @Test
    public void fallbackTriesEachTrimmerOnTheWholeTraceThenCuts() {
        StackTraceElement[] fits = trace("ABABABC");
        assertSame(fits, new ad(7, new an()).a(fits));
        // The first trimmer leaves ABABA, too long; the next one works on the whole trace again.
        at_2 firstFive = t -> Arrays.copyOf(t, 5);
        at_2 never = t -> {
            throw new AssertionError("tried after a trimmer fitted");
        };
        assertArrayEquals(trace("ABC"), new ad(3, firstFive, new an(), never).a(trace("ABABABC")));
        // No trimmer fits: the last result is cut in the middle.
        assertArrayEquals(trace("AC"), new ad(2, new an()).a(trace("ABABABC")));
        assertArrayEquals(trace("AC"), new ad(2).a(trace("ABABABC")));
    }

    @Test
    public void causesAreTrimmedAlike() {
        Exception root = new IllegalStateException("root");
        root.setStackTrace(trace("ABABABC"));
        Exception top = new RuntimeException("top", root);
        top.setStackTrace(trace("XYZ"));
        au report = new au(top, new ad(2, new an()));

        assertEquals("top", report.a);
        assertEquals(RuntimeException.class.getName(), report.b);
        assertArrayEquals(trace("XZ"), report.c);
        assertEquals("root", report.d.a);
        assertEquals(IllegalStateException.class.getName(), report.d.b);
        assertArrayEquals(trace("AC"), report.d.c);
        assertNull(report.d.d);
    }
}
