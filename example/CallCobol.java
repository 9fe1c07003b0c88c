/*
 * Shows the call sequence the runtime wrapper expects: get the CVM, initialize it and stop if that
 * fails, call COUNTER with one string argument, print its result and status, then cancel COUNTER
 * and shut down.
 */
import com.evroto.acucobolgt.CALL_OPTIONS;
import com.evroto.acucobolgt.CVM;
import com.evroto.acucobolgt.StatusInfo;

/**
 * Starts the COBOL runtime through CVM, calls COUNTER with a parameter and shuts down.
 */
public class CallCobol {

	public static void main(String[] args)
	{
		CVM cvm = CVM.GET_INSTANCE();
		if (!cvm.initialize())
		{
			System.out.println("initialize failed: " + cvm.getCVMError());
			return;
		}

		int result = cvm.callProgram("COUNTER", new Object[] { "4" }, new CALL_OPTIONS());
		// Read right after the call, since StatusInfo describes the last COBOL call.
		StatusInfo status = cvm.GetStatusInfo();
		System.out.println("COUNTER returned " + result);
		System.out.println("call_error " + status.call_error + ", exit_code " + status.exit_code
				+ ", signal_number " + status.signal_number + ", exit_msg [" + status.exit_msg + "]");

		cvm.cancelProgram("COUNTER");
		cvm.shutdown();
	}
}
