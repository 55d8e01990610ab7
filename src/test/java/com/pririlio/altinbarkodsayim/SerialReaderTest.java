package com.pririlio.altinbarkodsayim;

import org.junit.Before;
import org.junit.Test;

/**
 * Counting and finding on the older serial reader (IsMil900 false, below API 21), through
 * ReaderConnector, ReaderHelper and ReadingManager.
 */
public class SerialReaderTest extends TestSupport {

    @Before
    public void olderDevice() {
        MainActivity.IsMil900 = false;
    }

    @Test
    public void readTagsMoveListedCodesToCounted() throws Exception {
        tagsInFront(CountingTest.ABC12345, CountingTest.XY1234);
        startApp();
        CountingActivity counting = CountingTest.countOf("BC012345,BC012346");

        CountingTest.holdTrigger(counting, "Sayılan 1 / Kalan 1");
    }

    @Test
    public void finderShowsSignalForTagContainingTypedCode() throws Exception {
        tagsInFront(CountingTest.ABC12345);
        startApp();
        ReaderTest.findsTypedCode(open(FinderActivity.class, null));
    }
}
