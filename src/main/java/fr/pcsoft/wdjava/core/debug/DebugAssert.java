package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Vérifications de mise au point du framework : une vérification qui échoue est écrite dans le journal
 * et n'interrompt pas l'application.
 */
public final class DebugAssert
{
	private static final String TAG = "WDDebug";

	private DebugAssert()
	{
	}

	/** Signale une situation inattendue mais sans gravité. */
	public static void warn(String p_strMessage)
	{
		Log.w(TAG, p_strMessage);
	}

	/** Signale un chemin de code qui ne devrait jamais être atteint. */
	public static void fail(String p_strMessage)
	{
		Log.e(TAG, p_strMessage);
	}

	/** Signale une erreur accompagnée de son exception. */
	public static void error(String p_strMessage, Throwable p_exception)
	{
		Log.e(TAG, p_strMessage, p_exception);
	}

	public static void assertEquals(long p_nAttendu, long p_nValeur, String p_strMessage)
	{
		if (p_nAttendu != p_nValeur)
		{
			fail(p_strMessage + " (" + p_nAttendu + " <> " + p_nValeur + ")");
		}
	}

	public static void assertDifferent(long p_nValeur, long p_nInterdite, String p_strMessage)
	{
		if (p_nValeur == p_nInterdite)
		{
			fail(p_strMessage);
		}
	}

	public static void assertGreaterOrEqual(long p_nValeur, long p_nMinimum, String p_strMessage)
	{
		if (p_nValeur < p_nMinimum)
		{
			fail(p_strMessage + " (" + p_nValeur + " < " + p_nMinimum + ")");
		}
	}

	public static void assertTrue(boolean p_bCondition, String p_strMessage)
	{
		if (!p_bCondition)
		{
			fail(p_strMessage);
		}
	}

	public static void assertFalse(boolean p_bCondition, String p_strMessage)
	{
		if (p_bCondition)
		{
			fail(p_strMessage);
		}
	}

	public static void assertNull(Object p_objet, String p_strMessage)
	{
		if (p_objet != null)
		{
			fail(p_strMessage);
		}
	}

	public static void assertNotNull(Object p_objet, String p_strMessage)
	{
		if (p_objet == null)
		{
			fail(p_strMessage);
		}
	}

	public static void assertNotEmpty(String p_str, String p_strMessage)
	{
		if (p_str == null || p_str.length() == 0)
		{
			fail(p_strMessage);
		}
	}

	/** Signale une exception inattendue. */
	public static void logException(Throwable p_exception)
	{
		error(p_exception.getMessage(), p_exception);
	}

	public static void assertInstanceOf(Object p_objet, Class<?> p_classe, String p_strMessage)
	{
		if (!p_classe.isInstance(p_objet))
		{
			fail(p_strMessage);
		}
	}
}
