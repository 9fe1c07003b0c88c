package com.evroto.acucobolgt;

import java.util.Properties;

/**
 * Options of one call to CVM.callProgram, handed to the runtime as Properties.
 */
public class CALL_OPTIONS {

	private Properties	_options;

	public CALL_OPTIONS()
	{
		_options = new Properties();
	}

	public void setOption(String name, String value)
	{
		_options.setProperty(name, value);
	}

	public Properties getOptions()
	{
		return _options;
	}
}
