/*
 * Sends trace messages to the console through TraceBridge, to a file opened for appending, or to
 * both, using static state guarded by the class lock. configure picks the outputs from flag bits
 * and opens the file, and write dispatches each message. reset restores console-only output and
 * closes the file, and it also runs when the application terminates.
 */
package fr.pcsoft.wdjava.trace;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class TraceLogger
{
	private static String				fileName		= null;
	private static RandomAccessFile	file			 = null;
	private static boolean				consoleOn	 = true;
	private static boolean				fileOn		   = false;

	private static boolean disabled = false;

	static
	{
		AppContext.getInstance().addListener(new ApplicationListener()
		{
			@Override
			public void onTerminate()
			{
				reset();
			}
		});
	}

	public static synchronized void reset()
	{
		TraceBridge.flush();
		fileOn = false;
		consoleOn = true;
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException e)
			{
			}
			file = null;
			fileName = null;
		}
	}

	public static synchronized void configure(int flags, String traceFile)
	{
		// Bit 2 makes every later write a no-op, whatever else is configured.
		disabled = (flags & 2) == 2;

		if (TraceBridge.isEnabled())
			return;

		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException e)
			{
			}
			file = null;
			fileName = null;
		}

		// Without bits 8 and 0x1000, bit 4 switches to file only; without bit 4 the previous
		// outputs are kept.
		if ((flags & 8) != 8 && (flags & 0x1000) != 0x1000)
		{
			if ((flags & 4) == 4)
			{
				fileOn=true;
				consoleOn=false;
			}
		}
		else
		{
			consoleOn = true;
			fileOn = (flags & 4) == 4;
			TraceBridge.close();
		}

		// Bit 0x10 empties the file, so the file is opened even when file output is off.
		boolean truncate = (flags & 0x10) == 0x10;
		if (fileOn || truncate)
		{
			if (traceFile == null || traceFile.equals(""))
			{
				String nomProjet = AppContext.getInstance().getProjet().getNomProjet();
				traceFile = FileUtils.completeDirectoryPath(AppContext.getInstance().getDataDirectory().getPath())+"Trace_" + nomProjet + ".txt";
			}

			// If the file cannot be opened, output falls back to the console alone.
			if (!openFile(traceFile, truncate))
			{
				consoleOn = true;
				fileOn = false;
			}
		}
	}

	public static synchronized void write(final String message)
	{
		if (disabled)
			return;

		try
		{
			if (consoleOn)
			{
				// Console output is always logged from the UI thread, and is posted there when
				// called from another thread.
				if (!ThreadUtils.isUIThread())
				{
					ThreadUtils.runOnUIThread(new Runnable()
					{
						public void run()
						{
							TraceBridge.log(message);
						}
					});
				}
				else
				{
					TraceBridge.log(message);
				}
			}
			if (fileOn)
			{
				writeToFile(message);
			}
		}
		catch (ArrayIndexOutOfBoundsException|NullPointerException e)
		{
		}
	}

	private static boolean openFile(String fileName, boolean truncated)
	{
		// An open file with the same name is reused, so writeToFile can call this for every
		// message cheaply.
		if (file == null || !TraceLogger.fileName.equals(fileName))
		{
			File traceFile = FileUtils.resolveFile(fileName);
			if (traceFile.exists())
			{
				if (traceFile.isFile())
				{
					if (truncated)
					{
						BufferedWriter buf = null;
						try
						{
							buf = new BufferedWriter(new FileWriter(traceFile));
							buf.write("");
						}
						catch (IOException e)
						{
						}
						finally
						{
							if (null != buf)
							{
								try
								{
									buf.close();
								}
								catch (IOException ex)
								{
								}
							}
						}
					}
				}
				else
				{
					// An existing path that is not a regular file fails here.
					return false;
				}
			}
			else
			{
				if (traceFile.getParentFile().exists())
				{
					try
					{
						if (!traceFile.createNewFile())
						{
							return false;
						}
					}
					catch (IOException e)
					{
						return false;
					}
				}
			}

			try
			{
				file = new RandomAccessFile(traceFile, "rw");
				// Seeking to the end makes writes append to existing content.
				file.seek(file.length());
				TraceLogger.fileName = traceFile.getPath();

				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}

		return true;
	}

	public static synchronized void close()
	{
		if (consoleOn)
		{
			if (!ThreadUtils.isUIThread())
			{
				ThreadUtils.runOnUIThread(new Runnable()
				{
					public void run()
					{
						TraceBridge.reset();
					}
				});
			}
			else
			{
				TraceBridge.reset();
			}
		}

		if (fileOn && file != null)
		{
			try
			{
				file.close();
				if (!StringUtils.isValid(fileName))
				{
					FileUtils.resolveFile(fileName).delete();
				}
			}
			catch (IOException e)
			{
			}
			file = null;
		}
	}

	private static void writeToFile(String message)
	{
		// Reopens the file when it was closed, for example by close.
		openFile(fileName, false);
		if (file != null)
		{
			try
			{
				// Each message is written as UTF-8 followed by the platform line separator.
				file.write((message + System.getProperty("line.separator")).getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
			}
		}
	}
}
