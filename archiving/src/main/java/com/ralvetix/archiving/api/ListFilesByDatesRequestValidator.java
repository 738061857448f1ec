/*
 * Extends the shared list-files checks for a ListFilesByDatesRequest by requiring a non-null start
 * date and a non-null end date.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
public final class ListFilesByDatesRequestValidator extends ListFilesRequestValidator<ListFilesByDatesRequest> {
    public ListFilesByDatesRequestValidator(ListFilesByDatesRequest target) {
        super(target);
    }

    @Override
    public void validate() throws RequestValidationException {
        // This call stays outside the try because the parent already converts its own failures
        // into RequestValidationException. Its checks on product code, version and organization
        // run before the date checks.
        super.validate();
        try {
            validateDates();
        } catch (ObjectValidationException e) {
            throw RequestValidationException.fromObjectValidationException(e);
        }
    }

    private void validateDates() throws ObjectValidationException {
        genericObjectValidator.validateNotNull("startDate");
        genericObjectValidator.validateNotNull("endDate");
    }
}
