/*
 * Exercises one CVM initialized once for the whole class with safe mode and a config file. The
 * tests cover the command line a program sees, how long a program's working storage lasts, a call
 * to a missing program, a second initialize, and two static helpers.
 */
package com.evroto.acucobolgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class CVMTest {

	private static CVM cvm;

	@BeforeClass
	public static void start()
	{
		cvm = CVM.GET_INSTANCE();
		// These are set before initialize because the command-line test expects them to appear as
		// -s and -c a.cfg.
		cvm.setSafeMode(true);
		cvm.setConfigFile("a.cfg");
		assertTrue(cvm.initialize());
	}

	@Test
	public void programSeesTheCommandLineBuiltFromTheSetters()
	{
		// SHOWARGS writes its command line into this 40-byte buffer, and trim drops the unused
		// bytes after it.
		byte[] line = new byte[40];

		assertEquals(0, cvm.callProgram("SHOWARGS", new Object[] { line }, new CALL_OPTIONS()));
		assertEquals("-s -c a.cfg", new String(line).trim());
	}

	@Test
	public void workingStorageIsKeptUntilCancelOrUnload()
	{
		Object[] five = { "5" };

		// COUNTER called with 5 returns 51 when freshly loaded and 52 on the next call, so its
		// state survives between calls. Each cancel or unload, single or all, brings it back to
		// 51.
		assertEquals(51, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
		assertEquals(52, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
		cvm.cancelProgram("COUNTER");
		assertEquals(51, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
		cvm.unloadProgram("COUNTER");
		assertEquals(51, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
		cvm.cancelAllPrograms();
		assertEquals(51, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
		cvm.unloadAllPrograms();
		assertEquals(51, cvm.callProgram("COUNTER", five, new CALL_OPTIONS()));
	}

	@Test
	public void missingProgramGivesMinusOneAndTheReason()
	{
		assertEquals(-1, cvm.callProgram("NOSUCHPROG", new Object[0], new CALL_OPTIONS()));
		assertTrue(cvm.getLastErrorMsg(), cvm.getLastErrorMsg().contains("NOSUCHPROG"));
		assertTrue(cvm.GetStatusInfo().call_error != 0);
	}

	@Test
	public void secondInitializeFails()
	{
		// initialize already ran in start, so a second call must return false.
		assertFalse(cvm.initialize());
	}

	@Test
	public void logParamsCountsAndLogNativeMessagesGivesThePreviousSetting()
	{
		// logParamsExt returns the number of parameters (two here, a String and a byte[]).
		// LogNativeMessagesExt returns the setting as it was before the change, so turning it on
		// from the default gives false.
		assertEquals(2, CVM.logParamsExt(new Object[] { "a", new byte[] { 'b' } }));
		assertFalse(CVM.LogNativeMessagesExt(true));
		assertTrue(CVM.LogNativeMessagesExt(false));
	}
}
