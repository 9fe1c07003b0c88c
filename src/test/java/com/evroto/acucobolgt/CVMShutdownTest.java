/*
 * Checks that a CVM which was initialized and then shut down refuses calls with -1 and a "not
 * initialized" error, and that option setters land in the values getSafeMode and getOption read
 * back.
 */
package com.evroto.acucobolgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CVMShutdownTest {

	@Test
	public void callAfterShutdownGivesMinusOneAndAnError()
	{
		CVM cvm = CVM.GET_INSTANCE();

		assertTrue(cvm.initialize());
		cvm.shutdown();
		assertEquals(-1, cvm.callProgram("COUNTER", new Object[] { "1" }, new CALL_OPTIONS()));
		assertTrue(cvm.getCVMError(), cvm.getCVMError().contains("not initialized"));
	}

	@Test
	public void optionsGoThroughTheFields()
	{
		CVM cvm = CVM.GET_INSTANCE();

		cvm.setOption("SafeMode", "1");
		assertTrue(cvm.getSafeMode());
		cvm.setSwitches("ab");
		assertEquals("ab", cvm.getOption("Switches"));
	}
}
