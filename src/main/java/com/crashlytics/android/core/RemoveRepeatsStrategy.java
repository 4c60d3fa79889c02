/*
 * Shrinks stack traces in which a block of frames repeats back to back, keeping up to
 * maxRepetitions copies of each block. getTrimmedStackTrace passes the work to removeRepeats and
 * returns its array only when it is shorter; otherwise it returns the input array itself.
 */
package com.crashlytics.android.core;

import java.util.HashMap;
import java.util.Map;

class RemoveRepeatsStrategy implements StackTraceTrimmingStrategy {
    private final int maxRepetitions;

    public RemoveRepeatsStrategy() {
        // The default keeps a single copy of each repeating block.
        this(1);
    }

    public RemoveRepeatsStrategy(int maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        StackTraceElement[] newStackTrace = removeRepeats(stackTrace, this.maxRepetitions);
        if (newStackTrace.length < stackTrace.length) {
            return newStackTrace;
        }
        return stackTrace;
    }

    // Collapses repeated cycles of frames, keeping at most maxRepetitions copies of each
    private static StackTraceElement[] removeRepeats(StackTraceElement[] stackTrace, int maxRepetitions) {
        // seen maps each frame to the index where it was last examined, and a hit marks a possible
        // cycle. With maxRepetitions 1 and frames A,B,A,B,C: at index 2, A was seen at 0 and
        // frames 0-1 equal frames 2-3. The 2-frame cycle is skipped and scanning resumes at index
        // 4, giving A,B,C.
        Map<StackTraceElement, Integer> seen = new HashMap<>();
        StackTraceElement[] duplicateStackTrace = new StackTraceElement[stackTrace.length];
        int end = 0;
        int count = 1;
        int i = 0;
        while (i < stackTrace.length) {
            StackTraceElement element = stackTrace[i];
            Integer lastSeen = seen.get(element);
            int next;
            if (lastSeen != null && isRepeatingSequence(stackTrace, lastSeen.intValue(), i)) {
                int cycleLength = i - lastSeen.intValue();
                // count holds the copies already kept of the current block and is reset to 1 by
                // any frame that does not start a repeat.
                if (count < maxRepetitions) {
                    System.arraycopy(stackTrace, i, duplicateStackTrace, end, cycleLength);
                    end += cycleLength;
                    count++;
                }
                next = i + cycleLength - 1;
            } else {
                duplicateStackTrace[end] = stackTrace[i];
                end++;
                next = i;
                count = 1;
            }
            seen.put(element, Integer.valueOf(i));
            i = next + 1;
        }
        StackTraceElement[] newStackTrace = new StackTraceElement[end];
        System.arraycopy(duplicateStackTrace, 0, newStackTrace, 0, newStackTrace.length);
        return newStackTrace;
    }

    // Whether the frames from i up to j repeat right after j
    private static boolean isRepeatingSequence(StackTraceElement[] stackTrace, int i, int j) {
        int cycleLength = j - i;
        // A second copy that would run past the end is not a repeat: i=0 and j=2 on a 3-frame
        // trace give 4 > 3.
        if (j + cycleLength > stackTrace.length) {
            return false;
        }
        int k = 0;
        while (k < cycleLength) {
            if (!stackTrace[i + k].equals(stackTrace[j + k])) {
                return false;
            }
            k++;
        }
        return true;
    }
}
