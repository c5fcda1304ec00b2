package com.fennorix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The splash offers an update only when the server's version code is greater, compared as numbers. */
public class VersionCompareTest {

    @Test
    public void versionCodesCompareAsNumbers() {
        assertTrue(UpdateModel.compareVersions("99", "100") < 0);
        assertTrue(UpdateModel.compareVersions("1.10", "1.2") > 0);
        assertTrue(UpdateModel.compareVersions("2", "1.9") > 0);
        assertEquals(0, UpdateModel.compareVersions("3", "3.0"));
    }
}
