/*
 * Declares one permission-name constant, C2D_MESSAGE, inside a nested permission class.
 */
package com.ls.skiresort;

public final class Manifest
{
	public static final class permission
	{
 		public static final String C2D_MESSAGE = "com.appstem.mammoth.permission.C2D_MESSAGE";

	}
}
