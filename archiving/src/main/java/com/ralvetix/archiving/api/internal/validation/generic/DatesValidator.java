/*
 * Checks that an optional date range is either wholly absent or wholly present with start not
 * after end. The first broken rule is thrown as an ObjectValidationException that names the
 * offending field.
 */
package com.ralvetix.archiving.api.internal.validation.generic;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Calendar;

@ForInternalUseOnly
public final class DatesValidator {
	
	private DatesValidator() {};
	
	public static void validateRange(Calendar startDate, Calendar endDate) throws ObjectValidationException {
		if (onlyStartDateNotProvided(startDate, endDate)) {
			throw new ObjectValidationException("startDate", "may not be null when endDate is set");
		}
		if (onlyEndDateNotProvided(startDate, endDate)) {
			throw new ObjectValidationException("endDate", "may not be null when startDate is set");
		}
		
		// Both-null input reaches here and passes, because the one-sided checks above do not fire
		// for it. Equal dates also pass, since Calendar.after is strict.
		if (bothDatesProvided(startDate, endDate) && startDate.after(endDate)) {
			throw new ObjectValidationException("endDate", "may not be before startDate");
		}		
	}
	
	private static boolean bothDatesProvided(Calendar startDate, Calendar endDate) {
		return (startDate != null) && (endDate != null);
	}
	
	private static boolean onlyEndDateNotProvided(Calendar startDate, Calendar endDate) {
		return (startDate != null) && (endDate == null);
	}

	private static boolean onlyStartDateNotProvided(Calendar startDate, Calendar endDate) {
		return (startDate == null) && (endDate != null);
	}
}
