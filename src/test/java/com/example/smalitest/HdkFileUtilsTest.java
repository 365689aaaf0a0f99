/*
 * Checks that HdkFileUtils' file keeps what is written to it. Writes of 2 and 3 times read back as
 * 5 times, and the points read back as 420.
 */
package com.example.smalitest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HdkFileUtilsTest {
	@Test
	public void recordOfTimesAndPointsIsWrittenAndReadBack() {
		HdkFileUtils.mtimes = 0;
		HdkFileUtils.handleThefile();
		HdkFileUtils.writeThefile(2, 150);
		HdkFileUtils.writeThefile(3, 420);
		// Both statics are zeroed first, so the values asserted below can only come from
		// readThefile.
		HdkFileUtils.mtimes = 0;
		HdkFileUtils.mpoints = 0;
		HdkFileUtils.readThefile();
		assertEquals(5, HdkFileUtils.mtimes);
		assertEquals(420, HdkFileUtils.mpoints);
	}
}
