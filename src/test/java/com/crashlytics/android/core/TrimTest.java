/*
 * Builds fake stack traces from letters, where frames with the same letter are equal. It then
 * checks the exact frames each trimmer keeps, including whether the trimmer returns the very same
 * array when it has nothing to do. The last test wraps one exception in another and expects the
 * cause to be trimmed by the same strategy as the top trace.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The crash-trace trimmers: middle cut (MiddleOutStrategy), repeated runs (RemoveRepeatsStrategy), the fallback chain (MiddleOutFallbackStrategy), causes (TrimmedThrowableData). */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** One frame per letter: frames with the same letter are equal. */
    private static StackTraceElement[] trace(String frames) {
        StackTraceElement[] trace = new StackTraceElement[frames.length()];
        for (int i = 0; i < trace.length; i++) {
            // StackTraceElement equality compares the class, method, file and line, so using the
            // letter for both the method name and the line number makes equal letters give equal
            // frames.
            trace[i] = new StackTraceElement("C", "m" + frames.charAt(i), "C.java", frames.charAt(i));
        }
        return trace;
    }

    @Test
    public void middleCutKeepsTheLargerHalfAtTheTop() {
        StackTraceElement[] fits = trace("ABCDE");
        // A trace already within the limit is expected back as the same array, not a copy.
        assertSame(fits, new MiddleOutStrategy(5).getTrimmedStackTrace(fits));
        // The limit of 5 on 8 frames keeps 3 from the top (ABC) and 2 from the bottom (GH).
        assertArrayEquals(trace("ABCGH"), new MiddleOutStrategy(5).getTrimmedStackTrace(trace("ABCDEFGH")));
        // An even limit of 4 splits evenly: AB from the top and GH from the bottom.
        assertArrayEquals(trace("ABGH"), new MiddleOutStrategy(4).getTrimmedStackTrace(trace("ABCDEFGH")));
    }

    @Test
    public void repeatedRunsCollapse() {
        // By default, a repeated run of AB collapses to a single AB, leaving ABC.
        assertArrayEquals(trace("ABC"), new RemoveRepeatsStrategy().getTrimmedStackTrace(trace("ABABABC")));
        // With 2, two copies of AB are kept and only the third is dropped.
        assertArrayEquals(trace("ABABC"), new RemoveRepeatsStrategy(2).getTrimmedStackTrace(trace("ABABABC")));
        // A run of one repeated frame collapses the same way: AAAA becomes A.
        assertArrayEquals(trace("XAYC"), new RemoveRepeatsStrategy().getTrimmedStackTrace(trace("XAAAAYC")));
        // Nothing repeats, or a run would pass the end: the same trace comes back.
        StackTraceElement[] plain = trace("ABCD");
        assertSame(plain, new RemoveRepeatsStrategy().getTrimmedStackTrace(plain));
        StackTraceElement[] tail = trace("ABA");
        assertSame(tail, new RemoveRepeatsStrategy().getTrimmedStackTrace(tail));
    }

    @Test
    public void fallbackTriesEachTrimmerOnTheWholeTraceThenCuts() {
        StackTraceElement[] fits = trace("ABABABC");
        // At exactly 7 frames, the limit is met, so no trimmer is expected to run and the same
        // array comes back.
        assertSame(fits, new MiddleOutFallbackStrategy(7, new RemoveRepeatsStrategy()).getTrimmedStackTrace(fits));
        // The first trimmer leaves ABABA, too long; the next one works on the whole trace again.
        StackTraceTrimmingStrategy firstFive = t -> Arrays.copyOf(t, 5);
        // Fails the test if the chain goes on after a trimmer's result has fitted.
        StackTraceTrimmingStrategy never = t -> {
            throw new AssertionError("tried after a trimmer fitted");
        };
        // With a limit of 3, firstFive gives ABABA, which is too long. RemoveRepeats then works on
        // the whole original trace and gives ABC, which fits, so never is not reached.
        assertArrayEquals(trace("ABC"), new MiddleOutFallbackStrategy(3, firstFive, new RemoveRepeatsStrategy(), never).getTrimmedStackTrace(trace("ABABABC")));
        // No trimmer fits: the last result is cut in the middle.
        assertArrayEquals(trace("AC"), new MiddleOutFallbackStrategy(2, new RemoveRepeatsStrategy()).getTrimmedStackTrace(trace("ABABABC")));
        // With no trimmers at all, ABABABC is cut in the middle directly to a limit of 2, keeping
        // A from the top and C from the bottom.
        assertArrayEquals(trace("AC"), new MiddleOutFallbackStrategy(2).getTrimmedStackTrace(trace("ABABABC")));
    }

    @Test
    public void causesAreTrimmedAlike() {
        Exception root = new IllegalStateException("root");
        root.setStackTrace(trace("ABABABC"));
        Exception top = new RuntimeException("top", root);
        top.setStackTrace(trace("XYZ"));
        // Limit 2, remove repeats first, then the middle cut.
        TrimmedThrowableData report = new TrimmedThrowableData(top, new MiddleOutFallbackStrategy(2, new RemoveRepeatsStrategy()));

        assertEquals("top", report.localizedMessage);
        assertEquals(RuntimeException.class.getName(), report.className);
        // XYZ has no repeats, so only the middle cut applies: 3 frames with a limit of 2 keep X
        // and Z.
        assertArrayEquals(trace("XZ"), report.stacktrace);
        assertEquals("root", report.cause.localizedMessage);
        assertEquals(IllegalStateException.class.getName(), report.cause.className);
        assertArrayEquals(trace("AC"), report.cause.stacktrace);
        // The root was created without a cause, so the chain ends here.
        assertNull(report.cause.cause);
    }
}
