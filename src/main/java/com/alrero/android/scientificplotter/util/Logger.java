package com.alrero.android.scientificplotter.util;

import android.util.Log;

public class Logger {
	
	/**
	 * Writes the message to the verbose log if the output is enabled.
	 * If the error level is an Error its allway output.
	 * @param lvel	{@link Enumerator.LogLevel} messages to identify the positon of the log output.
	 * @param message
	 * @param optional	{@link Boolean} to define of the output is optional.
	 */
	public static void Log(Enumerator.LogLevel lvel,String message, boolean optional){
		// Error messages are logged even when optional is false; every level goes to the verbose
		// log with its text as tag.
		if(optional || lvel == Enumerator.LogLevel.Error)
			Log.v(lvel.text, message);
	}
	
	/**
	 * Same rule as above, with the exception passed to Log.v for its stack trace.
	 */
	public static void Log(Enumerator.LogLevel lvel, String message, Exception e, boolean optional){
		if(optional || lvel == Enumerator.LogLevel.Error)
			Log.v(lvel.text, message,e);
	}
}
