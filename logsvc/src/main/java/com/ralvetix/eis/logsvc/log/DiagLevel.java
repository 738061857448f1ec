/*
 * Defines a DIAG SLF4J marker and a matching Log4j level with priority 350, between WARN and INFO.
 */
package com.ralvetix.eis.logsvc.log;

import org.apache.logging.log4j.Level;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class DiagLevel {

	public final static String DIAG = "DIAG";
	public final static Marker DiagMarker = MarkerFactory.getMarker(DIAG);
	public static final Level DIAG_LOGGING = Level.forName(DiagLevel.DIAG, 350);
}
