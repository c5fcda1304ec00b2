package com.fennorix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appResources() {
        assertEquals("满分", RuntimeEnvironment.getApplication().getString(com.fennorix.manfen.R.string.app_name));
    }
}
