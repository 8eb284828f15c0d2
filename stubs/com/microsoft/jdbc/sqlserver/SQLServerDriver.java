package com.microsoft.jdbc.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SQL Server JDBC driver (no SQL Server can be had here): it accepts the driver's URLs
 * ("jdbc:microsoft:sqlserver://host:port;DatabaseName=base") and hands each connection on to an H2 database
 * of that name, kept in memory while the process lives, in H2's MSSQLServer mode. The few T-SQL statements
 * H2 does not read are rewritten to their H2 form: IF EXISTS (... sysobjects ...) DROP TABLE,
 * SET IDENTITY_INSERT ... ON/OFF around a statement, and CONVERT(VARCHAR, date, style).
 */
public class SQLServerDriver implements Driver
{
	private static final String PREFIXE = "jdbc:microsoft:sqlserver:";

	private static final Pattern DROP_SI_EXISTE = Pattern.compile(
			"^\\s*IF\\s+EXISTS\\s*\\(\\s*SELECT\\s+name\\s+FROM\\s+sysobjects\\s+WHERE\\s+.*?\\)\\s*(DROP\\s+TABLE)\\s+(.+)$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern IDENTITY_INSERT = Pattern.compile(
			"^\\s*SET\\s+IDENTITY_INSERT\\s+\\S+\\s+ON\\s+(.+?)\\s+SET\\s+IDENTITY_INSERT\\s+\\S+\\s+OFF\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONVERT_DATE = Pattern.compile(
			"CONVERT\\s*\\(\\s*VARCHAR\\s*,\\s*(.+?)\\s*,\\s*(\\d+)\\s*\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static
	{
		try
		{
			DriverManager.registerDriver(new SQLServerDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.toLowerCase().startsWith(PREFIXE);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String base = "master";
		for (String partie : url.substring(PREFIXE.length()).split(";"))
		{
			int egal = partie.indexOf('=');
			if (egal > 0 && partie.substring(0, egal).trim().equalsIgnoreCase("DatabaseName"))
				base = partie.substring(egal + 1).trim();
		}
		final Connection h2 = DriverManager.getConnection("jdbc:h2:mem:" + base
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1",
				info.getProperty("user", ""), info.getProperty("password", ""));
		return (Connection) relayer(Connection.class, h2);
	}

	/**
	 * Relaie les appels vers l'objet H2 en traduisant le texte SQL reçu ; les requêtes créées sont relayées de même.
	 */
	private static Object relayer(Class<?> type, final Object cible)
	{
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method methode, Object[] args) throws Throwable
			{
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (methode.getName().startsWith("execute") || methode.getName().startsWith("prepare")
							|| methode.getName().equals("addBatch")))
				{
					args[0] = traduire((String) args[0]);
				}
				Object resultat;
				try
				{
					resultat = methode.invoke(cible, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
				if (resultat instanceof Statement && methode.getName().equals("createStatement"))
					return relayer(Statement.class, resultat);
				return resultat;
			}
		});
	}

	static String traduire(String sql)
	{
		Matcher m = DROP_SI_EXISTE.matcher(sql);
		if (m.matches())
			return "DROP TABLE IF EXISTS " + m.group(2);
		m = IDENTITY_INSERT.matcher(sql);
		if (m.matches())
			sql = m.group(1);
		m = CONVERT_DATE.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String format;
			switch (Integer.parseInt(m.group(2)))
			{
				case 112: format = "yyyyMMdd"; break;
				case 108: format = "HH:mm:ss"; break;
				case 120: format = "yyyy-MM-dd HH:mm:ss"; break;
				default: format = "yyyy-MM-dd"; break;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement("FORMATDATETIME(" + m.group(1) + ", '" + format + "')"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion()
	{
		return 1;
	}

	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	@Override
	public boolean jdbcCompliant()
	{
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
