/*
 * Forwards trace lines to AndroidVersion.trace; reports itself disabled, and its close, flush and
 * reset do nothing.
 */
package fr.pcsoft.wdjava.trace;

import fr.pcsoft.wdjava.core.utils.AndroidVersion;

public class TraceBridge
{
	static void log(String message)
	{
		AndroidVersion.trace( message );
	}

	static boolean isEnabled()
	{
		return false;
	}

	static void close()
	{

	}

	static void flush()
	{

	}

	static void reset()
	{

	}

}
