package com.evroto.acucobolgt;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 * Java wrapper for running a COBOL program through the COBOL runtime.
 *
 * Usage: runcbl [options] cbl_module [ parameter ]...
 */
public class runcbl	{	
	
	//COBOL procedure return status value
	private static int _retint = -1;
	
	//Flag indicating the COBOL run completed
	private static boolean _retval = false;
	
	//Flag to indicate running under Windows
	private static boolean _runningWindows = false;
	
	//Flag indicating logging is desired
	private static boolean _logging = false;
	
	//Flag for tracing of runcbl artifacts
	private static boolean _diag = false;
	
	/* Native libraries loaded on UNIX platforms
	 */
	private static String _ulibs = "libacme,libacuterm,libvision,libclnt,libaxml,libsrvmgmt,libruncbl";
	
	/* DLL files loaded on Windows
	 */
	private static String _wlibs = "acme,atermmgr,avision5,libexpat,axml32,wrun32";
	
	/* Library to load: either UNIX or WINDOWS
	 */
	private static String[] _libs = null;
	
	/* Library extension - not normally needed
	 */
	private static String _libext = null;
	
	//Name of the Java logging properties file
	private static String _logprops = "logging.properties";
	
	//Name of the configuration file passed with -c
	private static String _config = null;
	
	/* Location of the runtime library files. Defaults to current working directory.
	 */
	private static String _libloc = ".";
	
	//Arguments passed when calling a COBOL program
	private static String[] _localArgs = null;
	
	//Name of the COBOL program to run, the first argument that is not a switch
	private static String _program = null;
	
	//Runtime name appended to the first argument when relaunching
	private static String _rt = "runcbl";
	
	//Java logging facility
	private static Logger _log = null;
	
	//Default trace level for logging
	private static Level _tracelevel = Level.OFF;
	
	//Properties loaded from the configuration file
	private static Properties _configprops = null;
	
	//Options passed to the COBOL runtime
	private static Properties _options = null;
	
	/** 
	 * Accepts the command line arguments as an array.
	 *
	 * @param args String array of the command line arguments
	 */
	public static void main(String[] args)
	{
		//Launch
		runcbl.RunCbl(args);
		
	}// End Main
	
	/** 
	 * Accepts the command line arguments as an array.
	 *
	 * @param args String array of the command line arguments
	 */
	public static void RunCbl(String[] args)
	{
		// Use the extended form of RunCbl with an empty set of cobol parameters
		RunCbl(args, new Object[0]);
		
	}// End RunCbl
	
	/** 
	 * Accepts the command line arguments and also the procedure call parameters as an Object array.
	 *
	 * Initializes the Java interface to the runtime and calls the COBOL program. If the call
	 * does not complete, the program is relaunched as an external runtime process.
	 *
	 * @param args String array of the command line arguments
	 * @param cobargs Object array of cobol parameters
	 */
	public static void RunCbl(String[] args, Object[] cobargs)
	{
		//Step 1. Set defaults where needed and do the minimal work to get our options
		runcbl.preinit();
		
		//Now parse the command line and load in the options
		runcbl.parsecmdline(args);
		
		//Step 2. Complete our environment setup now that we have what the user sent in
		runcbl.postinit();
		
		//Step 3. Load libraries found 
		runcbl.loadlibs();
		
		//Step 4. Run the program that was called with the options processed
		runcbl.callprog(cobargs);
		
		//Step 5. If failed, relaunch wrapped
		if (!_retval)
		{
			try
			{
				// _localArgs[0] is the library location from parsecmdline, so the runtime is
				// started from there: --acugt /opt/acu/bin gives /opt/acu/bin/runcbl on UNIX, or
				// the wrun32 name on Windows. The rebuilt options, the program and its parameters
				// follow unchanged. The child shares this process's output, and its exit status
				// ends the JVM.
				_localArgs[0] = _localArgs[0] + _rt;
				System.exit(new ProcessBuilder(_localArgs).inheritIO().start().waitFor());
			}
			catch(Exception e)
			{
				// If the process cannot be started, the JVM ends with status 1.
				_error("unable to relaunch: " + e);
				System.exit(1);
			}
		}
	}// End RunCbl
	
	/** 
	 * Initializes the runtime and runs the COBOL program.
	 * @param spargs Object array of cobol parameters
	 */
	private static void callprog(Object[] spargs)
	{
		try
		{
			// Cleared first so that any exception before the runtime shuts down leaves it false
			// and RunCbl relaunches the program externally.
			_retval = false;
			//Start up the VM 
			CVM.setupJVMExt();
			
			//Run our options
			if (_options != null)
			{
				//Ensure parameters are present
				if (_localArgs != null)
				{
					int ret = CVM.acu_initvExt(_options, _localArgs);
					// acu_initv returns 0 when the runtime started. _retval is set again below;
					// only getting through unload and shutdown without an exception decides it.
					if (ret == 0)
					{
						_message("acu_initv complete", Level.INFO);
						_retval = true;
					}
				}
			}
			
			//Here is the COBOL run
			StatusInfo status = new StatusInfo();
			
			//Add the program name back to the options as a Java property
			_options.setProperty("program.name", _program);
			
			//Execute the COBOL program
			_retint = CVM.acu_cobolExt(_options, spargs, status);
			
			//Clean-up
			CVM.acu_unload_allExt();
			CVM.acu_shutdownExt(0);
			_retval = true;
			
		}
		catch(Exception e)
		{
			_retval = false;
		}
		
	}//End callprog
	
	/** 
	 * Initialization to set defaults to run the COBOL runtime.
	 */
	private static void preinit()
	{
		//Preset the os.name options
		String osname;
		osname = System.getProperties().getProperty("os.name").toLowerCase();
		// Substring match on the lowercased name, so "Windows 10" becomes "windows 10" and counts
		// as Windows.
		if ( (osname.indexOf("windows")) >= 0)
		{
			_runningWindows = true;
			_rt = "wrun32" ;
			// Split on commas or semicolons. preinit runs before parsecmdline, so a --libs option
			// replaces this default list.
			_libs = _wlibs.split("[,;]");
		}
		else
		{
			_runningWindows = false;
			_libs = _ulibs.split("[,;]");
		}
		
		//Preset the properties
		_options = new Properties();
		_options.setProperty("os.name", osname);
		_options.setProperty("display", "-d");
		_options.setProperty("tty", "");
		_options.setProperty("debug", "0");
		_options.setProperty("cache", "0");
		_options.setProperty("num.params", "0");
		_options.setProperty("signal.number", "0");
		_options.setProperty("no.stop", "1");
	}// End preinit
	
	/** 
	 * Post options processing to complete tasks that could not be completed in the
	 * preinit process. 
	 * Complete the logging configuration. This is done after command line parsing 
	 * because the logging options are given on the command line.
	 * 
	 */
	private static void postinit()
	{
		// _logging and _tracelevel come from the command line, which is why this runs after
		// parsecmdline.
		if (_logging)
		{
			try
			{
				//Tell the logging subsystem we want to use our file & debug level
				System.setProperty("java.util.logging.config.file", _logprops); 
				_log = Logger.getLogger("com.evroto.acucobolgt.runcbl");
				// The logger level is the -t level, OFF by default, so --log without -t writes
				// nothing through the logger.
				_log.setLevel(_tracelevel);
			}
			catch (Exception e)
			{
				// With _logging off, _message and _error write to stdout and stderr instead.
				_log = null;
				_logging = false;
				System.out.println("Log not intialized; logging turned off.");
			}
		}//End if logging
		
		//With --verbose dump the environment, system properties and config file
		if (_diag)
		{
			try
			{
				String strPropertyName = null, var = null;
				FileInputStream ini = null;
				
			    // When the logger exists these CONFIG messages pass it only for -t 4 or higher;
			    // without --log they go straight to stdout.
			    _message("******************** Environment ********************", Level.CONFIG);
	    		Map<String, String> env = System.getenv();
		   	 	for (Map.Entry<String, String> entry : env.entrySet())
		   	 	{
		       		_message("ENV PROP: [" + entry.getKey() + "] ENV VALUE: [" + entry.getValue() + "]", Level.CONFIG);
		   	 	}
		   	 	_message("\n", Level.CONFIG);
			    
		   	 	_message("******************** System Properties ********************", Level.CONFIG);
		   	 	Properties props = System.getProperties();
		   	 	Enumeration<?> keys = props.propertyNames();
		   	 	while (keys.hasMoreElements())
		   	 	{
		      	 	strPropertyName = keys.nextElement().toString();
		       		_message("PROPERTY: [" + strPropertyName + "] VALUE: [" + props.getProperty(strPropertyName) + "]", Level.CONFIG);
		   	 	}
		   	 	_message("\n", Level.CONFIG);

		        // The config file is read only in --verbose mode and only to list its entries;
		        // _configprops stays null otherwise.
		        if (_config != null)
		        {
		        	//Load the config file
		        	ini = new FileInputStream(_config);
		        	_configprops = new Properties();
		        	_configprops.load(ini);
		        	ini.close();
		        	
		        	//Now write out the values from the config file
		        	_message("******************** Config file ********************", Level.CONFIG);
			   	 	keys = _configprops.propertyNames();
			   	 	while (keys.hasMoreElements())
			   	 	{
			      	 	var = keys.nextElement().toString();
			       		_message("CONFIG VARIABLE: [" + var + "] VALUE: [" + _configprops.getProperty(var) + "]", Level.CONFIG);
			   	 	}
			   	 	_message("\n", Level.CONFIG);
		        }
		    }
			catch(Exception e)
			{
				// Any exception in the dump ends up here and skips what remains, not only one from
				// reading the config file.
				_message("unable to load config file", Level.CONFIG);
				e.printStackTrace();
			}
		}//End if _diag
		
	}// End postinit
	
	/** 
	 * Loads the runtime's native libraries from the library location.
	 * Libraries that are not found are skipped.
	 */
	private static void loadlibs()
	{
		try
		{
			String sfile = null;
			int i = 0;
			FileInputStream fs = null;
			
			//Load up what we found
			if (_libs != null)
			{
				if (_libloc != null)
				{
					// Libraries are loaded one at a time in list order.
					for (i = 0; i < _libs.length; i++)
					{
						if (_libext == null)
						{
							// _libloc is joined without a separator, so it needs a trailing one,
							// which --acugt adds: --acugt C:\acu and acme give C:\acu\acme.dll on
							// Windows.
							sfile = _libloc + System.mapLibraryName(_libs[i]);
						}
						else
						{
							// With --libext the name is used as given: /opt/acu/lib/ + libacme +
							// .so.
							sfile = _libloc + _libs[i] + _libext;
						}
						_message("loading: " + sfile, Level.CONFIG);
						boolean libok = true;
						// Opening and closing the file checks that it exists and can be read, so a
						// missing library is reported and skipped rather than passed to
						// System.load.
						try
						{
							//See if the lib can be opened
							fs = new FileInputStream(sfile);
							fs.close();
						}
						catch (Exception e)
						{
							libok = false;
							_message("lib not found: " + sfile, Level.CONFIG);
						}
						
						//Load the lib if it checked out
						if (libok)
						{
							try
							{								
								System.load(sfile);
								_message("lib loaded: " + sfile, Level.CONFIG);
							}
							catch(Exception | UnsatisfiedLinkError e)
							{
								_message("exc1 lib not loaded: " + sfile, Level.CONFIG);
								
								try
								{								
									System.loadLibrary(_libs[i]);
								}
								catch(Exception | UnsatisfiedLinkError e1)
								{
									_message("exc2 lib not loaded: " + sfile, Level.CONFIG);
								}
							}
							
							
						}//End if ok
						
					}//End for
				}//End if _libloc
			}//End if _libs
		}
		catch(Exception e)
		{
			_message("unable to find runtime lib", Level.CONFIG);
			e.printStackTrace();
		}
	}//End loadlibs
	
	/** 
	 * Parsed the incoming command line options and process them into a format that can
	 * be accepted by the acu_cobol call.
	 * @param args String array of the command line arguments
	 */
	private static void parsecmdline(String[] args)
	{		
		try
		{			
			//Check args
			if (args.length == 0)
			{
				// No arguments at all ends the JVM with status 1.
				System.exit(1);
			}
			//Check for the special cases
			if (args[0].equalsIgnoreCase("-v") || args[0].equalsIgnoreCase("-vv") || args[0].equalsIgnoreCase("-vvv"))
			{
				// A version flag as the first argument ends the JVM with status 0 without running
				// anything.
				System.exit(0);
			}
			
			// num_params is only sent, as -m count mode, when -m was given.
			int i,num_params = 1;
			int intdebug = 0, intlist = 0;
			
			String strUser = null;
			
			//Trace logging level if more than -t is passed
			String strTrace = null;
			
			//Various command args
			String strErrorsOut = null, strDisplayOut = null, strDebugCmds = null;
			String strDisplayAppend = null, strPlays = null, strInclude = null, strMode = null;
			String strSwitches = null, strObjLib = null;
    		
    		//Storage for tracking command line args so we can pass them along to the runtime
    		Vector<String> options = null;
    		Vector<String> myargs = null;
    		
    		//Initialize the arrays we use to track the command line arguments
    		intdebug = 0;
    		intlist = 0;
    		myargs = new Vector<String>();
    		myargs.clear();	//reset for the new string
    		options = new Vector<String>();
    		options.clear();	//reset for the new string
    		
			//Process the arguments
			for (i = 0; i < args.length; i++) 
			{
				//See if we have a GNU style switch
				if ( args[i].startsWith("--") )
    			{
        			// A -- switch not matched by any branch below is ignored without error.
        			if( args[i].equalsIgnoreCase("--acugt") )
        			{
        				//Error checking on the next arg
        				if ( (i+1) >= args.length )
        				{
        					throw new IllegalArgumentException("incompleteArgument: " + args[i]);
        				}
        				_libloc = args[++i];
        				
        				//If a trailing slash is not present add one
        				if (!_libloc.endsWith(System.getProperty("file.separator")))
        				{
        					// A trailing separator lets library file names be appended directly:
        					// /opt/acu/lib becomes /opt/acu/lib/.
        					_libloc += System.getProperty("file.separator");
        				}
        			}
		            else if ( args[i].equalsIgnoreCase("--embedded-config-file") )
		            {
		            	options.add(new String("--embedded-config-file"));
		            }
		            else if ( args[i].equalsIgnoreCase("--no-acusw") )
		            {
		            	options.add(new String("--no-acusw"));
		            }
		            else if ( args[i].equalsIgnoreCase("--no-save-debug") )
		            {
		            	options.add(new String("--no-save-debug"));
		            }
		            else if ( args[i].equalsIgnoreCase("--no-signal-handlers") )
		            {
		            	options.add(new String("--no-signal-handlers"));
		            }
		            else if ( args[i].equalsIgnoreCase("--time") )
		            {
		            	options.add(new String("--time"));
		            }
		            else if ( args[i].equalsIgnoreCase("--log") )
		            {
		            	_logging = true;
		            }
		            else if ( args[i].equalsIgnoreCase("--logfile") )
		            {
		            	// Names the logging properties file that postinit hands to
		            	// java.util.logging.
		            	_logprops = args[++i];
		            }
		            else if ( args[i].equalsIgnoreCase("--libs") )
		            {
		            	_libs = args[++i].split("[,;]");
		            }
		            else if ( args[i].equalsIgnoreCase("--libext") )
		            {
		            	_libext = args[++i];
		            }
		            else if ( args[i].equalsIgnoreCase("--verbose") )
		            {
		            	_diag = true;
		            }
		        } 
        		else if (args[i].startsWith("+"))
			    {
		        	if( args[i].equalsIgnoreCase("+o") )
		        	{
		        		strDisplayAppend = args[++i];
		        	}
		        	else
		        	{
		        		//Ignore unknown stuff
		        	}
			    } 
        		else if (args[i].startsWith("-"))
			    {
        			// Any short option longer than two characters, but for -import, -p0, -vv and
        			// -vvv, is scanned letter by letter: d, l, x and e are honoured, other letters
        			// are ignored. For -dxe the debug flag is set, -x is added and the next
        			// argument becomes the error output file.
        			if (args[i].length() > 2 && !args[i].matches("(?i)-(import|p0|vvv?)"))
        			{
	        			if ( args[i].contains("d") )
			            {
			                intdebug = 1;
			            }
			            if( args[i].contains("l") )
			            {
			            	intlist = 1;
			            }				            
			            if( args[i].contains("x") )
			            {
		            			options.add(new String("-x"));
			            }
			            //Expecting something with -e
			            if( args[i].contains("e") )
			            {
			            	strErrorsOut = args[++i];
			            }
			            
        			}
        			else if( args[i].equalsIgnoreCase("-p") )
	            	{
	            		//Check for next arg / invalid def
	            		i++;
	            		// Parsed only to validate the value. A non-numeric value throws
	            		// NumberFormatException, a kind of IllegalArgumentException, which is
	            		// reported below and ends the JVM with status 1.
	            		Integer.parseInt(args[i]);
	            	}
	            	else if( args[i].equalsIgnoreCase("-m") )
	            	{
	            		//Get the # of records
	            		i++;
	            		// -m takes two values, the count and the mode; both are passed back
	            		// together as -m count mode.
	            		num_params = Integer.parseInt(args[i]);

	            		//Get the mode 
	            		i++;
	            		strMode = args[i];
	            	}
	            	else if( args[i].equalsIgnoreCase("-#") )
	            	{
	            		strSwitches = args[++i];
	            	}
	            	else if( args[i].equalsIgnoreCase("-s") )
	            	{
		            	//Skip the value, it is not passed along
		            	String signalStatus = args[++i];
	            	}
	            	else if( args[i].equalsIgnoreCase("-c") )
	            	{
	            		//config --location of the configuration file
	            		_config = args[++i];
	            	}
	            	else if( args[i].equalsIgnoreCase("-e") )
	            	{
	            		strErrorsOut = args[++i];
	            	}
				    else if( args[i].equalsIgnoreCase("-d") )
		            {
		            	intdebug = 1;
		            }
		            else if( args[i].equalsIgnoreCase("-u") )
		            {
		            	//Check for next arg / invalid def
		            	i++;
		            	strUser = args[i];
		            	//Do not pass it along to the runtime.
		            }
		            else if( args[i].equalsIgnoreCase("-i") )
		            {
		            	strInclude = args[++i];
		            }
		            else if( args[i].equalsIgnoreCase("-k") )
		            {
		            	strPlays = args[++i];
		            }
		            else if( args[i].equalsIgnoreCase("-x") )
		            {
		            	options.add(new String("-x"));
		            }
		            else if( args[i].equalsIgnoreCase("-l") )
		            {
		            	intlist = 1;
		            }
		            else if( args[i].equalsIgnoreCase("-b") )
		            {
		            	options.add(new String("-b"));
		            }				            
		            else if( args[i].equalsIgnoreCase("-f") || args[i].equalsIgnoreCase("-g") || args[i].equalsIgnoreCase("-h") ||
	            			 args[i].equalsIgnoreCase("-import") || args[i].equalsIgnoreCase("-p") || 
	            			 args[i].equalsIgnoreCase("-p0") || args[i].equalsIgnoreCase("-s") || 
	            			 args[i].equalsIgnoreCase("-u") || args[i].equalsIgnoreCase("-v") || 
	            			 args[i].equalsIgnoreCase("-vv") ||	args[i].equalsIgnoreCase("-vvv") || 
	            			 args[i].equalsIgnoreCase("-w") )
	            	{
	            			options.add(new String(args[i].toLowerCase()));
	            	}				        	
		            else if( args[i].equalsIgnoreCase("-o") )
		            {
		            	//Check for next arg / invalid def
		            	strDisplayOut = args[++i];
		            }
		            else if( args[i].equalsIgnoreCase("-r") )
		            {
		            	//Check for next arg / invalid def
		            	strDebugCmds = args[++i];
		            }
		            else if( args[i].equalsIgnoreCase("-y") )
		            {
		            	//Check for next arg / no errors possible
		            	strObjLib = args[++i];
		            }
		            else if( args[i].equalsIgnoreCase("-z") )
		            {
		            	options.add(new String("-z"));
		            }
				    //We are now dealing with something in relation to our -t value for tracing / debugging in the runcbl wrapper
		            else if( args[i].equalsIgnoreCase("-t") )
		            {
		            	//Check for next arg 
		            	if ( (i + 1) == args.length )
		            	{
		            		// -t as the last argument means level 1, SEVERE.
		            		_tracelevel = Level.SEVERE;
		            	}
		            	else 
		            	{
		            		try
		            		{
		            			// The next argument is only peeked at here and consumed when it is
		            			// numeric. -t 12 is clamped to 8 (ALL); a negative number is
		            			// consumed but leaves the level unchanged; -t prog leaves prog in
		            			// place, so it is then taken as the program name with level
		            			// SEVERE.
		            			int slev = Integer.parseInt(args[i+1]);
		            			
		            			//anything > 8 
		            			if (slev > 8)
		            			{
		            				slev = 8;
		            			}
		            			switch (slev)
		            			{
		            				case 0:
		            					_tracelevel = Level.OFF;
		            					break;
		            				case 1:
		            					_tracelevel = Level.SEVERE;
		            					break;	
		            				case 2:
		            					_tracelevel = Level.WARNING;
		            					break;
		            				case 3:
		            					_tracelevel = Level.INFO;
		            					break;	
		            				case 4:
		            					_tracelevel = Level.CONFIG;
		            					break;
		            				case 5:
		            					_tracelevel = Level.FINE;
		            					break;
		            				case 6:
		            					_tracelevel = Level.FINER;
		            					break;
		            				case 7:
		            					_tracelevel = Level.FINEST;
		            					break;	
		            				case 8:
		            					_tracelevel = Level.ALL;
		            					break;
		            				default:
		            					break;
		            			}
		            			//We had a real value for our supposed -t number
		            			i++;
		            		}
		            		catch(NumberFormatException nfe)
		            		{
		            			//Default to level 1 severe
		            			_tracelevel = Level.SEVERE;
		            		}
		            	}
		            }
		            else if ( args[i].equalsIgnoreCase("-w") ) 
		            {		
		            	options.add(new String("-w"));
		            }
		            else
		            {
		            	// Unknown short options end parsing through the catch below, which reports
		            	// them and ends the JVM with status 1.
		            	throw new IllegalArgumentException("unknownArgument: " + args[i]);
		            }
			    } 
			    else 
			    {
			    	//Found the program
			        _program = args[i];
			        // The first argument that is not a switch is the program. Stopping here keeps
			        // i at it, so it and everything after pass to the runtime unchanged.
			        break;
			    }
        					        						
			}//end for to detect arguments
			
			//Add the library path so the runtime can find it
			myargs.add(_libloc);
			
			//Re-process our arguments and pass them along to the runtime
			if ( intdebug == 1 )
			{
				myargs.add(new String("-d"));
			}
			if ( intlist == 1 )
			{
				myargs.add(new String("-l"));
			}
			if ( _config != null)
			{
				myargs.add(new String("-c"));
				myargs.add(_config);
			}
            if (strErrorsOut != null)
            {
            	myargs.add(new String("-e"));
            	myargs.add(strErrorsOut);
            }
            if ( strSwitches != null)
            {
            	myargs.add(new String("-#"));
            	myargs.add(strSwitches);
            }
            if ( strInclude != null)
            {
            	myargs.add(new String("-i"));
            	myargs.add(strInclude);
            }
            if ( strPlays != null)
            {
            	myargs.add(new String("-k"));
            	myargs.add(strPlays);
            }
			if ( strDisplayAppend != null)
			{
				myargs.add(new String("+o"));
				myargs.add(strDisplayAppend);
			}
            if ( strDisplayOut != null)
            {
            	myargs.add(new String("-o"));
            	myargs.add(strDisplayOut);
            }
            if ( strDebugCmds != null)
            {
            	myargs.add(new String("-r"));
            	myargs.add(strDebugCmds);
            }
            if ( strTrace != null)
            {
            	myargs.add(new String("-t"));
            	myargs.add(strTrace);
            }
            if ( strObjLib != null)
            {
            	myargs.add(new String("-y"));
            	myargs.add(strObjLib);
            }
            if ( strMode != null)
            {
            	myargs.add(new String("-m"));
            	myargs.add(Integer.toString(num_params));
            	myargs.add(strMode);
            }
            
            //Add in our remaining options
            myargs.addAll(options);
             
            //Add back the only original args that remained
            for (int j=i; j < args.length; j++) 
			{    
            	// Starts at the program name. With no program found, i equals args.length and
            	// nothing is added.
            	myargs.add(args[j]);
			}
            
            //Now deal with the returned args for actual processing
            _localArgs = new String[myargs.size()];
            myargs.toArray(_localArgs);
            
		}
		catch(IllegalArgumentException iae)
		{
			_error(iae.getMessage());
			System.exit(1);
		}
	}//End parsecmdline
	
	/** 
	 * Compatibility for writing logging messages to the
	 * Java log or stdout.
	 * 
	 * @param ex Exception to log
	 */
	private static synchronized void WriteExceptiontoLog(Exception ex)
	{
		//Ensure we are logging 1st
		if (_logging == false )
		{
			// Exceptions are written only when --log was given and the logger was created.
			return;
		}
		//Ensure we have a log
		if (_log == null )
		{
			return;
		}
		
		StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    ex.printStackTrace(pw);
	    pw.close();
		// Logged at INFO, so it shows only with -t 3 or higher.
		_log.info(sw.toString());
	}// End WriteExceptiontoLog
	
	/** 
	 * Compatibility for writing error log messages to the
	 * Java log or stderr.
	 * 
	 * @param msg Error message to log
	 */
	private static synchronized void _error(String msg)
	{
		String thread = Thread.currentThread().getName();
		// Every message gets the thread name appended, e.g. "loading: x - thread: main".
		String logmsg = String.format("%s - thread: %s", msg, thread);
		
		//Log if desired
		if (_logging)
		{
		 	// With --log given but no logger created, warnings still go to stderr.
		 	if (_log != null)
		 	{
				_log.log(Level.WARNING,logmsg);
		 	}
		 	else
		 	{
		 		//Show no matter what
		 		System.err.println(logmsg);
		 	}
		}
		else
		{
	 		System.err.println(logmsg);
		}
		
	}// End _error
	
	/** 
	 * Compatibility for writing log messages to the Java log or stdout.
	 * 
	 * @param msg Message to log
	 * @param lev Java logger level of the message. Only used if a log has been instantiated
	 */
	private static synchronized void _message(String msg, Level lev)
	{
		String thread = Thread.currentThread().getName();
		String logmsg = String.format("%s - thread: %s", msg, thread);
		
		//Log if desired
		if (_logging)
		{
		 	if (_log != null)
		 	{
		 		_log.log(lev,logmsg);
		 	}
		 	else
		 	{
		 		//Show no matter what
		 		System.out.println(logmsg);
		 	}
		}
		else
		{
	 		// Without --log every message goes to stdout whatever its level, so library loading
	 		// progress is always printed.
	 		System.out.println(logmsg);
		}
		
	}// End _message
}
