package com.ralvetix.eis.encryption.utils;

import java.util.Date;

/**
 * 
 * utility class for date compare operations
 * 
 *
 */
public class DateUtil {

	/**
	 * checks if dateToBeComparedWith is null, null dates are deemed to be later than any date.
	 * 
	 * if not, it simply compares the dates
	 * 
	 * @param dateToBeComparedWith
	 * @param date
	 */
	public static int compareTo(Date dateToBeComparedWith, Date date){
		// A null first argument always compares as later, so a missing end date means open-ended;
		// a null second argument is passed to Date.compareTo.
		if (dateToBeComparedWith == null) {
			return 1; //null dates are deemed to be later than any date
		}
		return dateToBeComparedWith.compareTo(date);
	}

	/**
	 * function to determine if date falls within startDt (inclusive) and endDt (exclusive)
	 * 
	 * @param date
	 * @param startDt
	 * @param endDt
	 */
	public static boolean dateBetween(Date date, Date startDt, Date endDt) {
		// Start inclusive, end exclusive: a schedule ending at the exact instant of date does not
		// match, and a null start never matches.
		if (DateUtil.compareTo(startDt, date) <= 0 && DateUtil.compareTo(endDt, date) > 0) {
			return true;
		}
		return false;
	}
	
	
	
}
