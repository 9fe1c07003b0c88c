package com.evroto.acucobolgt;

/**
 * Status of the last COBOL call, filled by the runtime's acu_cobol.
 */
public class StatusInfo {

	public int		call_error;
	public int		exit_code;
	public int		signal_number;
	// Never null: CVM.callProgram hands it to setLastErrorMsg, and getOption's transfer() would
	// throw NullPointerException on a null field.
	public String	exit_msg = "";
}
