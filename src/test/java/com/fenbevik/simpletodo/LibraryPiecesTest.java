/*
 * Checks three small helpers directly: taking the middle segment of a temp file name split on '=',
 * looking up a value by key in parallel arrays, and reading a string resource by name, with
 * Robolectric supplying the Context the resource lookup needs.
 */
package com.fenbevik.simpletodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.file.TempFileNames;
import app.measurement.ArrayLookup;
import app.measurement.ResourceStringLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library pieces kept in the build. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void extractMiddleSegmentNeedsThreeParts() {
        // Only the text between the first and second '=' counts, and the suffix of the last
        // segment does not matter, as the second case without ".tmp" shows.
        assertEquals("b", TempFileNames.extractMiddleSegment("a=b=c.tmp"));
        assertEquals("y", TempFileNames.extractMiddleSegment("x=y=z"));
        // Two segments give null rather than a middle.
        assertNull(TempFileNames.extractMiddleSegment("a=b.tmp"));
    }

    @Test
    public void findPairedValueSearchesOnlyPairedKeys() {
        // values is one shorter than keys, so "c" at index 2 has no partner and gives null, while
        // the null key at index 1 matches a null search and gives "2".
        String[] keys = {"a", null, "c"};
        String[] values = {"1", "2"};
        assertEquals("1", ArrayLookup.findPairedValue("a", keys, values));
        assertEquals("2", ArrayLookup.findPairedValue(null, keys, values));
        assertNull(ArrayLookup.findPairedValue("c", keys, values));
    }

    @Test
    public void getStringResourceReadsByNameOrGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        // The second constructor argument is null, and lookup by name still works through context.
        ResourceStringLookup lookup = new ResourceStringLookup(context, null);
        assertEquals(context.getString(R.string.app_name), lookup.getStringResource("app_name"));
        assertNull(lookup.getStringResource("no_such_string"));
    }
}
