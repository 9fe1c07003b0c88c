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
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = "target/classes";
		command[3] = "com.evroto.acucobolgt.runcbl";
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String run(String... args) throws Exception
	{
		Process p = start(args);
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(output, 0, p.waitFor());
		return output;
	}

	@Test
	public void runsTheProgramWithItsParametersAndTheRebuiltArgv() throws Exception
	{
		String output = run("--acugt", NATIVE, "--libext", ".so", "-d", "-x", "SHOWARGS", "one", "two");

		assertTrue(output, output.contains("acu_initv complete"));
		assertTrue(output, output.contains("ARGS: -d -x SHOWARGS one two"));
	}

	@Test
	public void logAndVerboseWriteThroughLogFormat() throws Exception
	{
		Path config = Files.createTempFile("runcbl", ".cfg");
		config.toFile().deleteOnExit();
		Files.writeString(config, "CODE-PREFIX=/tmp\n");

		String output = run("--acugt", NATIVE, "--libext", ".so", "--log", "-t", "4", "--verbose",
				"-c", config.toString(), "SHOWARGS");

		assertTrue(output, output.matches("(?s).* --> lib loaded: " + NATIVE + "/libruncbl.so - thread: main\r\n.*"));
		assertTrue(output, output.contains(" --> CONFIG VARIABLE: [CODE-PREFIX] VALUE: [/tmp]"));
	}

	@Test
	public void noArgumentExitsWithOneAndVersionWithZero() throws Exception
	{
		assertEquals(1, start().waitFor());
		assertEquals(0, start("-v").waitFor());
	}

	@Test
	public void runCblHandsBackWhatTheProgramWroteIntoAByteArray()
	{
		byte[] line = new byte[40];

		runcbl.RunCbl(new String[] { "--acugt", NATIVE, "--libext", ".so", "SHOWARGS", "x" }, new Object[] { line });
		assertEquals("SHOWARGS x", new String(line).trim());
	}
}
