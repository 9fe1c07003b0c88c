package com.evroto.acucobolgt;

import java.security.Permission;

/**
 * Installed by CVM when loading the runtime library throws SecurityException, so that the load
 * can be tried again: it grants every permission.
 */
public class AcuSecurityManager extends SecurityManager {

	public void checkPermission(Permission perm)
	{
	}
}
