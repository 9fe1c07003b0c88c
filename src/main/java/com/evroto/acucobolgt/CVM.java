/*
 * Wraps a native runtime library behind one shared object: the logging constructor loads the
 * platform's library, calls setupJVM and sets default options, and the wrapper methods forward to
 * private native calls, recording caught exceptions for getCVMError. Options live twice, as typed
 * fields that build a runcbl argument array and as entries in the static _options Properties map
 * handed to the native side; push copies the map into the fields and transfer copies the fields
 * into the map. GET_INSTANCE and the static Ext forwarders share one static instance, creating it
 * when absent. Synchronized wrappers let callProgram read the shared StatusInfo right after each
 * native call.
 */
package com.evroto.acucobolgt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CVM {

	private boolean			_init;
	private boolean			_shutdown;
	private int 			_errorNum;
	/**
	 * Last message recorded by setError and returned by getCVMError; it stays null until the first
	 * recorded failure.
	 */
	private String 			_error;
	private boolean			_runningWindows;
	private Logger			_log;
	/**
	 * Reused by every callProgram: acu_cobol receives it and callProgram reads its fields
	 * afterwards, so each call replaces the previous results.
	 */
	private StatusInfo		_statusInfo;
	/**
	 * Gate checked first by cblLog; false drops every log message.
	 */
	private boolean		_logInit;

	/**
	 * The one shared instance, read and created both by GET_INSTANCE and by the Ext forwarders.
	 */
	private static CVM _cvm 		= null;
	/**
	 * Static, so the map belongs to the class; each run of the logging constructor replaces it
	 * with a fresh Properties.
	 */
	private static Properties _options 	= null;

	/**
	 * Each Ext method forwards to the shared instance, creating it with the no-argument
	 * constructor when none exists yet.
	 */
	public static int logParamsExt(Object [] args)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		return _cvm.logParams(args);
	}
	public static boolean LogNativeMessagesExt(boolean on)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		return _cvm.LogNativeMessages(on);
	}
	public static int acu_initvExt(Properties options, String[] argv)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		return _cvm.acu_initv(options,argv);
	}
	
	public static int acu_cobolExt(Properties options, Object[] args, StatusInfo rc)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		return _cvm.acu_cobol(options,args,rc);
	}
	
	public static void acu_cancelExt(String progName)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		_cvm.acu_cancel(progName);
	}
	
	public static void acu_unloadExt(String progName, int useCount)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();
		
		_cvm.acu_unload(progName, useCount);
	}
	
	public static void acu_shutdownExt(int fullShutdown)
	{
		if (CVM._cvm == null)
			_cvm = new CVM();

		_cvm.acu_shutdown(fullShutdown);
	}
	
	public static void acu_cancel_allExt()
	{
		if (CVM._cvm == null)
			_cvm = new CVM();

		_cvm.acu_cancel_all();
	}
	
	public static void acu_unload_allExt()
	{
		if (CVM._cvm == null)
			_cvm = new CVM();

		_cvm.acu_unload_all();
	}
	
	public static void setupJVMExt()
	{
		if (CVM._cvm == null)
			_cvm = new CVM();

		_cvm.setupJVM();
	}
	
	/**
	 * Bound by the JVM to the library loaded in the constructor; calling one before that load
	 * throws UnsatisfiedLinkError.
	 */
	public native int 		logParams (Object[] args);
	public native boolean 	LogNativeMessages(boolean logInfo);
	private native int		acu_initv(Properties options, String[] argv);
	private native int		acu_cobol(Properties options, Object[] args, StatusInfo rc);
	private native void 	acu_cancel(String progName);
	private native void 	acu_unload(String progName, int useCount);
	private native void 	acu_shutdown(int fullShutdown);
	private native void 	acu_cancel_all();
	private native void 	acu_unload_all();
	private native void 	setupJVM();
	
	
	/**
	 * Except _RunPath, each option field from here down is written by transfer into _options under
	 * its name without the underscore, and read back by push.
	 */
	private String	_LastErrorMsg;
	private String	_RunPath;
	private String	_Switches;
	private String	_ConfigFile;
	private String	_ErrorsOut;
	private String	_ErrorsAppend;
	private String	_KeyFile;
	private String	_Import;
	private String	_Plays;
	private String	_DisplayOut;
	private String	_DisplayAppend;
	private String	_DebugCmds;
	private String	_TerminalOut;
	private String	_ObjLib;
	private String	_EmbeddedLib;
	/**
	 * Boolean options, stored in _options as "1" or "0"; push treats any value other than "1" as
	 * false.
	 */
	private boolean	_TerminalInit;
	private boolean	_CGIWarnings;
	private boolean	_IgnoreSignals;
	private boolean	_ListConfig;
	private boolean	_NoSaveDebug;
	private boolean	_SafeMode;
	private boolean	_NonNumeric;
	private boolean	_ExtendedError;
	private boolean	_DumpMem;
	private boolean	_ThrowErrors;
	private boolean	_CharToGui;
	private boolean	_ZipErrorFile;
	private boolean	_LinkageLength;
			
	private CVM()
	{
	}
	/**
	 * Sets up logging first so later steps can log, then loads the native library, calls setupJVM,
	 * fills default options and copies the fields into _options.
	 */
	private CVM(String logConfigFilePath)
	{
		_logInit = true;
		
		try {
			// Setting this property takes effect only if the LogManager has not yet read its
			// configuration; otherwise the logger uses the configuration already loaded.
			System.setProperty("java.util.logging.config.file", logConfigFilePath);
			_log = Logger.getLogger("com.evroto.acucobolgt.CVM");
		} catch (Exception e) {
			// A logging failure is not fatal: construction goes on with cblLog silenced.
			System.out.println("Log not intialized; logging turned off.");
			_logInit = false;
		}
		
		_init = false;
		_errorNum = 0;
		
		_runningWindows = false;
		
		try {
			_statusInfo = new StatusInfo();
			
			_options = new Properties();
			
			// Lower-cased so a name such as "Windows 10" matches the "windows" test.
			String osname = System.getProperties().getProperty("os.name").toLowerCase();
			
			if (osname.indexOf("windows") >= 0) 
			{
				_runningWindows = true;
				
				try {

					// On SecurityException a security manager is installed and the load tried once
					// more; a second failure leaves the constructor by throwing.
					System.loadLibrary("wrun32");
			    } catch (java.lang.SecurityException e) {
			         System.setSecurityManager(new AcuSecurityManager());
			         System.loadLibrary("wrun32");
			    } catch (java.lang.UnsatisfiedLinkError e) {
			         System.out.println("CVM: load library wrun32 failed.");
			         setError("Exception caught loading CVM:  "+e.getMessage());
			         System.out.println("CVM:  "+getCVMError());
			         
			         throw(e);
			    }
			} else {
				
				 try {
					// Other systems try runcbl first; an UnsatisfiedLinkError moves on to
					// runcbl64, and only when both fail does the constructor throw.
					System.loadLibrary("runcbl");
				} catch (java.lang.SecurityException e) {
					 System.setSecurityManager(new AcuSecurityManager());
					 System.loadLibrary("runcbl");
			    } catch (java.lang.UnsatisfiedLinkError e) {
			    	// fall back to the 64-bit runtime
			    	try {

						System.loadLibrary("runcbl64");
				    } catch (java.lang.SecurityException ex1) {
				          System.setSecurityManager(new AcuSecurityManager());
				          System.loadLibrary("runcbl64");
				    } catch (java.lang.UnsatisfiedLinkError e1) {
				        System.out.println("CVM: load library runcbl or runcbl64 failed.");
				        setError("Exception caught loading CVM:  "+e1.getMessage());
				        System.out.println("CVM:  "+getCVMError());
				        throw(e1);
				    }

			    }
			}
			// The same marker goes to standard output and to the log once a library has loaded.
			System.out.println("CVM90");
			cblLog("CVM90");
			
			// Must follow the load, since setupJVM is native and has no binding before it.
			setupJVM();
			
			// Defaults placed in the map that initialize hands to acu_initv.
			_options.setProperty("os.name", osname);
			
			_options.setProperty("display", "-d");
			
			_options.setProperty("tty", "");
			
			
			_options.setProperty("debug", "0");
			_options.setProperty("cache", "1");
			_options.setProperty("num.params", "0");
			_options.setProperty("signal.number", "0");
			_options.setProperty("no.stop", "1");
			
			// Every string field starts empty rather than null because getCommandLineArray calls
			// length() on them and transfer stores them in a Properties, which as a Hashtable
			// rejects null values.
			_EmbeddedLib = "";
			_ErrorsAppend = "";
			_ErrorsOut = "";
			_ConfigFile = "";
			_Switches = "";
			_RunPath = "";
			_LastErrorMsg = "";
			
			_ObjLib = "";
			_TerminalOut = "";
			_DebugCmds = "";
			_DisplayAppend = "";
			_DisplayOut = "";
			_Plays = "";
			_Import = "";
			_KeyFile = "";
			
			_SafeMode = false;
			_NoSaveDebug = false;
			_ListConfig = false;
			_IgnoreSignals = false;
			_CGIWarnings = false;
			_TerminalInit = false;
			_LinkageLength = false;
			_ZipErrorFile = false;
			_CharToGui = false;
			_ThrowErrors = false;
			_DumpMem = false;
			_ExtendedError = false;
			_NonNumeric = false;
			
			// Writes the defaults above into _options so push and getOption find every key.
			transfer();
						
	    } catch (Exception e) {
	        System.out.println("CVM:  exception caught in constructor");
	         System.out.println("CVM:  "+getCVMError());
	         // Thrown on, like a failed load, so GET_INSTANCE keeps no half-built instance.
	         throw new IllegalStateException("CVM:  exception caught in constructor", e);
	    }
	}
	/**
	 * Synchronized lazy creation; the path is used only when no instance exists yet, and later
	 * calls return the existing instance whatever path they pass.
	 */
	public synchronized static CVM GET_INSTANCE(String logConfigFilePath)
	{
		if (CVM._cvm == null)
		{
			CVM._cvm = new CVM(logConfigFilePath);
		}
		
		return CVM._cvm;
	}
	/**
	 * Same as above with a relative path, resolved against the working directory.
	 */
	public synchronized static CVM GET_INSTANCE()
	{
		if (CVM._cvm == null)
		{
			CVM._cvm = new CVM("logging.properties");
		}
		
		return CVM._cvm;
	}
	
	/**
	 * A null cmdline throws NullPointerException here, outside the try of the array overload; an
	 * all-blank line yields the one-element array {""}.
	 */
	public synchronized boolean initialize(String cmdline)
	{
		// Splits on runs of whitespace after trimming, so "  runcbl   -s" becomes {"runcbl", "-s"}.
		return initialize(cmdline.trim().split("\\s+"));
	}
	
	/**
	 * Builds the arguments from the option fields, so setter changes apply here without a
	 * transfer; the _options map passed along holds whatever it last held.
	 */
	public synchronized boolean initialize()
	{
		return initialize(getCommandLineArray());
	}
	
	/**
	 * Returns false when acu_initv reports a nonzero status or throws an Exception, the latter
	 * also recorded for getCVMError; an Error such as UnsatisfiedLinkError is not caught and
	 * reaches the caller.
	 */
	public synchronized boolean initialize(String[] args)
	{
		boolean retval = true;
		
		try {
			if  (acu_initv(_options, args) != 0)
			{
				retval = false;
			}

	    } catch (Exception e) {
	         retval = false;
	         setError("Exception caught loading initialize:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
		
		return retval;
	}
	
	/**
	 * Returns -1 when an exception is caught, otherwise whatever acu_cobol returns.
	 */
	public synchronized int callProgram(String progName, Object[] args, CALL_OPTIONS options)
	{
		int acuRegisters = -1;
		
		try {		
			// Stored in the caller's options object before the call, so the name travels in the
			// map acu_cobol receives.
			options.setOption("program.name", progName);
			
			acuRegisters = acu_cobol(options.getOptions(),args,_statusInfo);
			
			// Status fields are read right after the native call, inside this synchronized method,
			// so a second caller cannot overwrite them in between; exit_msg becomes the last error
			// message.
			setLastErrorMsg(_statusInfo.exit_msg);
			cblLog("Call error: " +_statusInfo.call_error);
			cblLog("Exit code: " +_statusInfo.exit_code);
			cblLog("Signal number: " +_statusInfo.signal_number);
			cblLog("Exit message: [" +_statusInfo.exit_msg+ "]");

	    } catch (Exception e) {
	         setError("Exception caught loading CVM:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
		
		return acuRegisters;
	}
	
	/**
	 * Like the other runtime wrappers, failures here are recorded via setError and logged, never
	 * thrown; callers learn of them only through getCVMError.
	 */
	public synchronized void cancelProgram(String progName)
	{
		try {
			
			acu_cancel(progName);
			
	    } catch (Exception e) {
	         setError("Exception caught acuCancel:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	public synchronized void cancelAllPrograms()
	{
		try {
			
			acu_cancel_all();
			
	    } catch (Exception e) {
	         setError("Exception caught acuCancelAll:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	public synchronized void unloadProgram(String progName)
	{
		// Always passes a use count of zero to acu_unload.
		int useCount = 0;
		
		try {
			
			acu_unload(progName, useCount);
			
	    } catch (Exception e) {
	         setError("Exception caught acuUnload:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	public synchronized void unloadAllPrograms()
	{
		try {
			
			acu_unload_all();
	    } catch (Exception e) {
	         setError("Exception caught acuUnloadAll:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	public synchronized void shutdown()
	{
		// Always passes zero as fullShutdown.
		int full = 0;
		try {
			
			// Set before the native call, so it reads true even when acu_shutdown throws.
			_shutdown = true;
			acu_shutdown(full);
			
	    } catch (Exception e) {
	         setError("Exception caught acuShutdown:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	/**
	 * A null logger is ignored and the current one kept; a non-null one also turns logging on
	 * after a failed setup.
	 */
	public void setLog(Logger userLog)
	{
		if (userLog == null)
			return;
		
		_log = userLog;
		_logInit = true;
	}
	
	private void cblLogAll(String message)
	{
		cblLog(Level.ALL, message);
	}
	/**
	 * Renders the full stack trace into a string and logs it at INFO on the given logger; a null
	 * log throws NullPointerException.
	 */
	public static void WriteExceptiontoLog(Logger log, Exception e)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		e.printStackTrace(pw);
		pw.close();
		
		log.info(sw.toString());
	}
	private void cblLog(String message)
	{
		cblLog(Level.INFO, message);
	}
	
	/**
	 * Drops the message when logging is off, when the level is OFF, or when no logger exists;
	 * otherwise the logger's own level filter still applies.
	 */
	private void cblLog(Level level, String message)
	{
		if (_logInit == false)
			return;
		
		if (level == Level.OFF)
			return;
		
		if (_log != null)
			_log.log(level, message);
	}
	
	public StatusInfo GetStatusInfo()
	{
		return _statusInfo;
	}
	
	private void setError(String message)
	{
		_error = message;
	}
	
	public String getCVMError()
	{
		return _error;
	}
	
	/**
	 * Logs each entry of _options at INFO in the map's own enumeration order; field changes made
	 * by setters appear only after a transfer.
	 */
	public void showCurrentProperties()
	{
		try {
			cblLog("CVM:  ********** Current Properties **********");
			Enumeration e = _options.propertyNames();
		    while (e.hasMoreElements()) 
		    {
		        Object property = e.nextElement();
		        cblLog("CVM:  Property/Value: ["+
		        		property.toString()+" : "+
		        		_options.getProperty(property.toString())+"]");

		    }
	    } catch (Exception e) {
	         setError("Exception caught showCurrentProperties:  "+e.getMessage());
	         cblLog("CVM:  "+getCVMError());
	    }
	}
	
	/**
	 * Copies the fields into the map before reading, so a setter's value is visible: after
	 * setSafeMode(true), getOption("SafeMode") returns "1". Names the map lacks return null.
	 */
	public String getOption(String name)
	{
		transfer();
		return _options.getProperty(name);
	}
	
	/**
	 * After storing, push reloads every field from the map, so a setter change not yet transferred
	 * is replaced: setSwitches("x") then setOption("SafeMode", "1") puts Switches back to its
	 * earlier map value. Boolean options turn on only with "1".
	 */
	public void setOption(String name, String value)
	{
		_options.setProperty(name, value);
		push();
	}
	
	private String[] buildCommandLineArray(String commandLine)
	{
		Vector<String> v = new Vector<String>();
		String [] temp = commandLine.split("\\s");
		
		return (String[]) v.toArray();
	}
	
	/**
	 * Emits flags first in a fixed order, then each non-empty string option as a flag and a
	 * separate value element, with Switches joined to -#. With only SafeMode set and ConfigFile
	 * "a.cfg" the result is {"runcbl", "-s", "-c", "a.cfg"}. ObjLib and EmbeddedLib both use -y,
	 * so both may appear. A null string field throws NullPointerException.
	 */
	private String[] getCommandLineArray()
	{
		Vector<String> v = new Vector<String>();
		
		v.add("runcbl");
		
		if (_TerminalInit)
		{	v.add("-b");	}
		if (_CGIWarnings)
		{	v.add("-f");	}
		if (_IgnoreSignals)
		{	v.add("-h");	}
		if (_ListConfig)
		{	v.add("-l");	}
		if (_NoSaveDebug)
		{	v.add("--no-save-debug");	}
		if (_SafeMode)
		{	v.add("-s");	}
		if (_NonNumeric)
		{	v.add("-w");	}
		if (_ExtendedError)
		{	v.add("-x");	}
		if (_DumpMem)
		{	v.add("-z");	}
		if (_ThrowErrors)
		{	v.add("-throw");	}
		if (_CharToGui)
		{	v.add("--CharToGui");	}
		if (_ZipErrorFile)
		{	v.add("-g");	}
		if (_LinkageLength)
		{	v.add("-u");	}
		if (_Switches.length() > 0)
		{	v.add("-#" + _Switches);	}
		
		if (_ConfigFile.length() > 0)
		{	v.add("-c");	v.add(_ConfigFile);}
		if (_ErrorsOut.length() > 0)
		{	v.add("-e");	v.add(_ErrorsOut);}
		if (_ErrorsAppend.length() > 0)
		{	v.add("+e");	v.add(_ErrorsAppend);}
		if (_KeyFile.length() > 0)
		{	v.add("-I");	v.add(_KeyFile);}
		if (_Import.length() > 0)
		{	v.add("-import");	v.add(_Import);}
		if (_Plays.length() > 0)
		{	v.add("-k");	v.add(_Plays);}
		if (_DisplayOut.length() > 0)
		{	v.add("-o");	v.add(_DisplayOut);}
		if (_DisplayAppend.length() > 0)
		{	v.add("+o");	v.add(_DisplayAppend);}
		if (_DebugCmds.length() > 0)
		{	v.add("-r");	v.add(_DebugCmds);}
		if (_TerminalOut.length() > 0)
		{	v.add("-t");	v.add(_TerminalOut);}
		if (_ObjLib.length() > 0)
		{	v.add("-y");	v.add(_ObjLib);}
		if (_EmbeddedLib.length() > 0)
		{	v.add("-y");	v.add(_EmbeddedLib);}
		
		
		return v.toArray(new String[0]);
	}
	
	/**
	 * Builds the same arguments as getCommandLineArray in one space-joined string; values are not
	 * quoted, so a value holding a space splits into two words if passed to initialize(String).
	 */
	private String getCommandLine()
	{
		String cmd = "runcbl";
		
		if (_TerminalInit)
		{
			cmd += " -b";
		}
		if (_CGIWarnings)
		{
			cmd += " -f";
		}
		if (_IgnoreSignals)
		{
			cmd += " -h";
		}
		if (_ListConfig)
		{
			cmd += " -l";
		}
		if (_NoSaveDebug)
		{
			cmd += " --no-save-debug";
		}
		if (_SafeMode)
		{
			cmd += " -s";
		}
		if (_NonNumeric)
		{
			cmd += " -w";
		}
		if (_ExtendedError)
		{
			cmd += " -x";
		}
		if (_DumpMem)
		{
			cmd += " -z";
		}
		if (_ThrowErrors)
		{
			cmd += " -throw";
		}
		if (_CharToGui)
		{
			cmd += " --CharToGui";
		}
		if (_ZipErrorFile)
		{
			cmd += " -g";
		}
		if (_LinkageLength)
		{
			cmd += " -u";
		}
		if (_Switches.length() > 0)
		{
			cmd += " -#" + _Switches;
		}
		
		if (_ConfigFile.length() > 0)
		{
			cmd += " -c " + _ConfigFile;
		}
		if (_ErrorsOut.length() > 0)
		{
			cmd += " -e " + _ErrorsOut;
		}
		if (_ErrorsAppend.length() > 0)
		{
			cmd += " +e " + _ErrorsAppend;
		}
		if (_KeyFile.length() > 0)
		{
			cmd += " -I " + _KeyFile;
		}
		if (_Import.length() > 0)
		{
			cmd += " -import " + _Import;
		}
		if (_Plays.length() > 0)
		{
			cmd += " -k " + _Plays;
		}
		if (_DisplayOut.length() > 0)
		{
			cmd += " -o " + _DisplayOut;
		}
		if (_DisplayAppend.length() > 0)
		{
			cmd += " +o " + _DisplayAppend;
		}
		if (_DebugCmds.length() > 0)
		{
			cmd += " -r " + _DebugCmds;
		}
		if (_TerminalOut.length() > 0)
		{
			cmd += " -t " + _TerminalOut;
		}
		if (_ObjLib.length() > 0)
		{
			cmd += " -y " + _ObjLib;
		}
		if (_EmbeddedLib.length() > 0)
		{
			cmd += " -y " + _EmbeddedLib;
		}

		return cmd;
	}
	
	// Reads the option properties back into the fields.
	private void push()
	{
		// Every key is expected to exist, as transfer writes them all; a missing key leaves its
		// string field null and its boolean false.
		_LastErrorMsg	= _options.getProperty("LastErrorMsg");
		_Switches 		= _options.getProperty("Switches");
		_ConfigFile 	= _options.getProperty("ConfigFile");
		_ErrorsOut 		= _options.getProperty("ErrorsOut");
		_ErrorsAppend 	= _options.getProperty("ErrorsAppend");
		_KeyFile 		= _options.getProperty("KeyFile");
		_Import 		= _options.getProperty("Import");
		_Plays 			= _options.getProperty("Plays");
		_DisplayOut 	= _options.getProperty("DisplayOut");
		_DisplayAppend 	= _options.getProperty("DisplayAppend");
		_DebugCmds 		= _options.getProperty("DebugCmds");
		_TerminalOut 	= _options.getProperty("TerminalOut");
		_ObjLib 		= _options.getProperty("ObjLib");
		_EmbeddedLib 	= _options.getProperty("EmbeddedLib");
		
		_TerminalInit 	= "1".equals(_options.getProperty("TerminalInit"));
		_CGIWarnings 	= "1".equals(_options.getProperty("CGIWarnings"));
		_IgnoreSignals 	= "1".equals(_options.getProperty("IgnoreSignals"));
		_ListConfig 	= "1".equals(_options.getProperty("ListConfig"));
		_NoSaveDebug 	= "1".equals(_options.getProperty("NoSaveDebug"));
		_SafeMode 		= "1".equals(_options.getProperty("SafeMode"));
		_NonNumeric 	= "1".equals(_options.getProperty("NonNumeric"));
		_ExtendedError 	= "1".equals(_options.getProperty("ExtendedError"));
		_DumpMem 		= "1".equals(_options.getProperty("DumpMem"));
		_ThrowErrors 	= "1".equals(_options.getProperty("ThrowErrors"));
		_CharToGui 		= "1".equals(_options.getProperty("CharToGui"));
		_ZipErrorFile 	= "1".equals(_options.getProperty("ZipErrorFile"));
		_LinkageLength 	= "1".equals(_options.getProperty("LinkageLength"));
	}
	// Copies the fields into the option properties.
	private void transfer()
	{
		// All string fields must be non-null here, since Properties rejects null values with
		// NullPointerException.
		_options.setProperty("LastErrorMsg", _LastErrorMsg);
		_options.setProperty("Switches", _Switches);
		_options.setProperty("ConfigFile", _ConfigFile);
		_options.setProperty("ErrorsOut", _ErrorsOut);
		_options.setProperty("ErrorsAppend", _ErrorsAppend);
		_options.setProperty("KeyFile", _KeyFile);
		_options.setProperty("Import", _Import);
		_options.setProperty("Plays", _Plays);
		_options.setProperty("DisplayOut", _DisplayOut);
		_options.setProperty("DisplayAppend", _DisplayAppend);
		_options.setProperty("DebugCmds", _DebugCmds);
		_options.setProperty("TerminalOut", _TerminalOut);
		_options.setProperty("ObjLib", _ObjLib);
		_options.setProperty("EmbeddedLib", _EmbeddedLib);

		_options.setProperty("TerminalInit", 	(_TerminalInit) ? "1" : "0");
		_options.setProperty("CGIWarnings", 	(_CGIWarnings) ? "1" : "0");
		_options.setProperty("IgnoreSignals", 	(_IgnoreSignals) ? "1" : "0");
		_options.setProperty("ListConfig", 		(_ListConfig) ? "1" : "0");
		_options.setProperty("NoSaveDebug", 	(_NoSaveDebug) ? "1" : "0");
		_options.setProperty("SafeMode", 		(_SafeMode) ? "1" : "0");
		_options.setProperty("NonNumeric", 		(_NonNumeric) ? "1" : "0");
		_options.setProperty("ExtendedError", 	(_ExtendedError) ? "1" : "0");
		_options.setProperty("DumpMem", 		(_DumpMem) ? "1" : "0");
		_options.setProperty("ThrowErrors", 	(_ThrowErrors) ? "1" : "0");
		_options.setProperty("CharToGui", 		(_CharToGui) ? "1" : "0"); 
		_options.setProperty("ZipErrorFile", 	(_ZipErrorFile) ? "1" : "0");
		_options.setProperty("LinkageLength", 	(_LinkageLength) ? "1" : "0");
	}
	/**
	 * Getters return the fields directly and never consult _options, so a value put only through
	 * setOption shows here once its push has run.
	 */
	public String getLastErrorMsg()
	{
		return _LastErrorMsg;
	}
	/**
	 * Always returns the fixed notice and logs a warning; _RunPath is never read.
	 */
	public String getRunPath()
	{
		cblLog(Level.WARNING, " getRunPath: command option -runpath not supported ");
		return " command option -runpath not supported ";
	}
	public String getSwitches()
	{
		return _Switches;
	}
	public String getConfigFile()
	{
		return _ConfigFile;
	}
	public String getErrorsOut()
	{
		return _ErrorsOut;
	}
	public String getErrorsAppend()
	{
		return _ErrorsAppend;
	}
	public String getKeyFile()
	{
		return _KeyFile;
	}
	public String getImport()
	{
		return _Import;
	}
	public String getPlays()
	{
		return _Plays;
	}
	public String getDisplayOut()
	{
		return _DisplayOut;
	}
	public String getDisplayAppend()
	{
		return _DisplayAppend;
	}
	public String getDebugCmds()
	{
		return _DebugCmds;
	}
	public String getTerminalOut()
	{
		return _TerminalOut;
	}
	public String getObjLib()
	{
		return _ObjLib;
	}
	public String getEmbeddedLib()
	{
		return _EmbeddedLib;
	}
	public boolean getTerminalInit()
	{
		return _TerminalInit;
	}
	public boolean getCGIWarnings()
	{
		return _CGIWarnings;
	}
	public boolean getIgnoreSignals()
	{
		return _IgnoreSignals;
	}
	public boolean getListConfig()
	{
		return _ListConfig;
	}
	public boolean getNoSaveDebug()
	{
		return _NoSaveDebug;
	}
	public boolean getSafeMode()
	{
		return _SafeMode;
	}
	public boolean getNonNumeric()
	{
		return _NonNumeric;
	}
	public boolean getExtendedError()
	{
		return _ExtendedError;
	}
	public boolean getDumpMem()
	{
		return _DumpMem;
	}
	public boolean getThrowErrors()
	{
		return _ThrowErrors;
	}
	public boolean getCharToGui()
	{
		return _CharToGui;
	}
	public boolean getZipErrorFile()
	{
		return _ZipErrorFile;
	}
	public boolean getLinkageLength()
	{
		return _LinkageLength;
	}
	
	/**
	 * Overwritten by each callProgram with the runtime's exit message.
	 */
	public void setLastErrorMsg(String option)
	{
		_LastErrorMsg = option;
	}
	/**
	 * Ignores its argument and only logs a warning.
	 */
	public void setRunPath(String option)
	{
		cblLog(Level.WARNING, " setRunPath: command option -runpath not supported ");
	}
	/**
	 * String setters change only the field; the map sees the value after the next transfer, which
	 * getOption runs. A null value makes the next transfer or getCommandLineArray throw
	 * NullPointerException.
	 */
	public void setSwitches(String option)
	{
		_Switches = option;
	}
	public void setConfigFile(String option)
	{
		_ConfigFile = option;
	}
	public void setErrorsOut(String option)
	{
		_ErrorsOut = option;
	}
	public void setErrorsAppend(String option)
	{
		_ErrorsAppend = option;
	}
	public void setKeyFile(String option)
	{
		_KeyFile = option;
	}
	public void setImport(String option)
	{
		_Import = option;
	}
	public void setPlays(String option)
	{
		_Plays = option;
	}
	public void setDisplayOut(String option)
	{
		_DisplayOut = option;
	}
	public void setDisplayAppend(String option)
	{
		_DisplayAppend = option;
	}
	public void setDebugCmds(String option)
	{
		_DebugCmds = option;
	}
	public void setTerminalOut(String option)
	{
		_TerminalOut = option;
	}
	public void setObjLib(String objLib)
	{
		_ObjLib = objLib;
	}
	public void setEmbeddedLib(String embeddedLib)
	{
		_EmbeddedLib = embeddedLib;
	}
	/**
	 * Boolean setters likewise change only the field; transfer stores true as "1" and false as
	 * "0".
	 */
	public void setTerminalInit(boolean option)
	{
		_TerminalInit = option;
	}
	public void setCGIWarnings(boolean option)
	{
		_CGIWarnings = option;
	}
	public void setIgnoreSignals(boolean option)
	{
		_IgnoreSignals = option;
	}
	public void setListConfig(boolean option)
	{
		_ListConfig = option;
	}
	public void setNoSaveDebug(boolean option)
	{
		_NoSaveDebug = option;
	}
	public void setSafeMode(boolean option)
	{
		_SafeMode = option;
	}
	public void setNonNumeric(boolean option)
	{
		_NonNumeric = option;
	}
	public void setExtendedError(boolean option)
	{
		_ExtendedError = option;
	}
	public void setDumpMem(boolean option)
	{
		_DumpMem = option;
	}
	public void setThrowErrors(boolean option)
	{
		_ThrowErrors = option;
	}
	public void setCharToGui(boolean option)
	{
		_CharToGui = option;
	}
	public void setZipErrorFile(boolean option)
	{
		_ZipErrorFile = option;
	}
	public void setLinkageLength(boolean option)
	{
		_LinkageLength = option;
	}
}
