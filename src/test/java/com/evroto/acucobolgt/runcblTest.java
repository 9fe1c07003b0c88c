/*
 * Runs runcbl's main class in a child JVM from target/classes against the native libraries in
 * target/native, and checks its output and exit status. The tests cover passing arguments on,
 * skipping a library that fails to load, relaunching after a failed call, log output, argument
 * errors, and calling RunCbl in this JVM.
 */
package com.evroto.acucobolgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class runcblTest {

	private static final String NATIVE = new File("target/native").getAbsolutePath();

	private static Process start(String... args) throws Exception
	{
		// The four fixed entries are the running JVM's java executable, -cp, the class path and
		// the main class; the caller's arguments follow them.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = "target/classes";
		command[3] = "com.evroto.acucobolgt.runcbl";
		System.arraycopy(args, 0, command, 4, args.length);
		// stderr is merged into stdout, so one stream holds every line the tests search.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String run(int status, String... args) throws Exception
	{
		Process p = start(args);
		// The output is read to its end before waitFor, so a child that fills the pipe cannot
		// block both processes.
		String output = new String(p.getInputStream().readAllBytes());
		// The output is the assertion message, so a wrong exit status shows what the child
		// printed.
		assertEquals(output, status, p.waitFor());
		return output;
	}

	private static String run(String... args) throws Exception
	{
		return run(0, args);
	}

	/** A library location with a file that is no library, the stand-in, and a runtime that ends with 3 */
	private static String brokenLocation() throws Exception
	{
		// Builds a directory holding a .so file that contains only text, a link to the real
		// libruncbl.so, and an executable script named runcbl that prints "relaunched" with its
		// arguments and exits with 3.
		Path dir = Files.createTempDirectory("runcbl");
		// Registered first, so it is deleted last, once its files are gone
		dir.toFile().deleteOnExit();
		Files.writeString(dir.resolve("libacme.so"), "no library");
		Files.createSymbolicLink(dir.resolve("libruncbl.so"), Path.of(NATIVE, "libruncbl.so"));
		Files.writeString(dir.resolve("runcbl"), "#!/bin/sh\necho relaunched \"$@\"\nexit 3\n");
		dir.resolve("runcbl").toFile().setExecutable(true);
		for (File f : dir.toFile().listFiles())
			f.deleteOnExit();
		return dir.toString();
	}

	@Test
	public void runsTheProgramWithItsParametersAndTheRebuiltArgv() throws Exception
	{
		// The expected ARGS line shows -d, -x, -vv and -import passed on with SHOWARGS and its
		// parameters, while --acugt and --libext and their values are not.
		String output = run("--acugt", NATIVE, "--libext", ".so", "-d", "-x", "-vv", "-import", "SHOWARGS", "one", "two");

		assertTrue(output, output.contains("acu_initv complete"));
		assertTrue(output, output.contains("ARGS: -d -x -vv -import SHOWARGS one two"));
	}

	@Test
	public void aLibraryThatFailsToLoadIsSkipped() throws Exception
	{
		// The text-only .so fails to load and is reported, yet the run still reaches SHOWARGS
		// through the linked library.
		String output = run("--acugt", brokenLocation(), "--libext", ".so", "SHOWARGS");

		assertTrue(output, output.contains("exc2 lib not loaded: "));
		assertTrue(output, output.contains("ARGS: SHOWARGS"));
	}

	@Test
	public void aFailedCallRelaunchesTheRuntimeAndEndsWithItsStatus() throws Exception
	{
		// With no program the call fails
		assertTrue(run(3, "--acugt", brokenLocation(), "--libext", ".so", "-x").contains("relaunched -x"));
		// target/native has no relaunch script of its own here, so the run is expected to end with
		// status 1 and "unable to relaunch: ".
		assertTrue(run(1, "--acugt", NATIVE, "--libext", ".so").contains("unable to relaunch: "));
	}

	@Test
	public void logAndVerboseWriteThroughLogFormat() throws Exception
	{
		Path config = Files.createTempFile("runcbl", ".cfg");
		config.toFile().deleteOnExit();
		// One variable, so --verbose has exactly one CONFIG VARIABLE line to print.
		Files.writeString(config, "CODE-PREFIX=/tmp\n");

		String output = run("--acugt", NATIVE, "--libext", ".so", "--log", "-t", "4", "--verbose",
				"-c", config.toString(), "SHOWARGS");

		// Log lines follow the layout logFormatTest checks: " --> ", the message, then CRLF.
		assertTrue(output, output.matches("(?s).* --> lib loaded: " + NATIVE + "/libruncbl.so - thread: main\r\n.*"));
		assertTrue(output, output.contains(" --> CONFIG VARIABLE: [CODE-PREFIX] VALUE: [/tmp]"));
	}

	@Test
	public void noOrUnknownArgumentExitsWithOneAndVersionWithZero() throws Exception
	{
		// No arguments ends with 1 and -v alone with 0; only the status is checked.
		assertEquals(1, start().waitFor());
		assertEquals(0, start("-v").waitFor());
		// An unknown option ends the run with 1 and names that option.
		assertTrue(run(1, "--acugt", NATIVE, "--libext", ".so", "-q", "SHOWARGS").contains("unknownArgument: -q"));
	}

	@Test
	public void runCblHandsBackWhatTheProgramWroteIntoAByteArray()
	{
		byte[] line = new byte[40];

		// RunCbl runs in this JVM, so SHOWARGS writes straight into line and no exit status is
		// involved.
		runcbl.RunCbl(new String[] { "--acugt", NATIVE, "--libext", ".so", "SHOWARGS", "x" }, new Object[] { line });
		assertEquals("SHOWARGS x", new String(line).trim());
	}
}
