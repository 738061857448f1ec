/*
 * Tests the SDK model parsers: each JSON-string constructor reads its fields, and toJSONString
 * writes them back, sometimes under other key names or in another order. validate on the two
 * charge request types rejects missing fields with a fixed message for each field. Other tests
 * cover the messages RateNotFoundException builds and how parse errors and bad numbers reach the
 * caller. One test checks that empty or non-object input ends the parse instead of looping,
 * bounded by a five-second timeout.
 */
package com.ralvetix.saop.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ralvetix.saop.sdk.exception.MalformedRequestException;
import com.ralvetix.saop.sdk.exception.RateNotFoundException;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class ModelsTest {

	/**
	 * It has no eventDttm, so tests add one with replace when validate must pass; replace works
	 * because the body holds only its closing brace.
	 */
	private static final String CHARGE = "{\"apiId\":1,\"applicationId\":2,\"eventCode\":\"call\",\"quantity\":3,"
			+ "\"internalTxnId\":\"i1\",\"externalTxnId\":\"e1\",\"txnContext\":\"ctx\"}";
	/**
	 * Input keys are camelCase; toJSONString writes them in snake_case, as the assertion below
	 * shows.
	 */
	private static final String RECURRING = "{\"apiId\":1,\"applicationId\":2,\"chargeableEventCode\":\"monthly\","
			+ "\"frequency\":30,\"duration\":\"P1Y\",\"chargeContext\":\"c\",\"insufficientFundsURI\":\"http://cb\"}";

	@Test
	public void parsersReadAndToJSONStringWrites() throws Exception {
		String app = "{\"id\":\"a1\",\"name\":\"App\",\"description\":\"d\",\"auth_code_length\":6,\"auth_token_type\":\"sms\","
				+ "\"auth_token_validity_duration\":300,\"auth_token_prefix\":\"P\",\"auth_token_delivery_methods\":\"sms,email\","
				+ "\"associate_template\":\"at\",\"display_name\":\"My App\",\"login_template\":\"lt\",\"message_from\":\"noreply\","
				+ "\"version_number\":3}";
		// The input is already in written form, so the round trip must give back the same text.
		assertEquals(app, new Application(app).toJSONString());
		assertEquals(300, new Application(app).getAuthTokenValidityDuration());
		String associate = "{\"address\":\"al@example.com\",\"display_name\":\"Al\"}";
		assertEquals(associate, new Associate(associate).toJSONString());
		String code = "{\"validation_code\":\"123456\"}";
		assertEquals(code, new ValidationCode(code).toJSONString());
		String login = "{\"display_name\":\"Al\"}";
		assertEquals(login, new LoginStart(login).toJSONString());

		User user = new User("{\"id\":\"u1\",\"userAddress\":\"u@x\",\"status\":\"ACTIVE\",\"created_date\":\"2020-01-02 03:04:05.0\",\"version_number\":2}");
		assertNotNull(user.getCreatedDate());
		user.setCreatedDate(null);
		// With createdDate cleared the key is left out, and the input key userAddress is written
		// back as user_address.
		assertEquals("{\"id\":\"u1\",\"user_address\":\"u@x\",\"status\":\"ACTIVE\",\"version_number\":2}", user.toJSONString());

		PublishEventJson event = new PublishEventJson("{\"evt-tp\":\"order_created\",\"timestamp\":\"t\",\"fld-val-list\":{\"id\":5}}");
		assertEquals("order_created", event.getEventType());
		// The numeric 5 inside fld-val-list is written back as the string "5".
		assertEquals("{\"evt-tp\":\"order_created\",\"timestamp\":\"t\",\"fld-val-list\":{\"id\":\"5\"}}", event.toJSONString());

		ChargeRequest charge = new ChargeRequest(CHARGE);
		assertEquals(Long.valueOf(3), charge.getQuantity());
		// Written order differs from input order: quantity moves after the two transaction ids.
		assertEquals("{\"apiId\":1,\"applicationId\":2,\"eventCode\":\"call\",\"internalTxnId\":\"i1\",\"externalTxnId\":\"e1\","
				+ "\"quantity\":3,\"txnContext\":\"ctx\"}", charge.toJSONString());

		RecurringChargeRequest recurring = new RecurringChargeRequest(RECURRING);
		assertEquals("P1Y", recurring.getDuration());
		// Written with snake_case keys, application id ahead of api id.
		assertEquals("{\"application_id\":2,\"api_id\":1,\"chargeable_event_code\":\"monthly\",\"frequency\":30,"
				+ "\"duration\":\"P1Y\",\"charge_context\":\"c\",\"insufficient_funds_URI\":\"http://cb\"}", recurring.toJSONString());
	}

	@Test
	public void publishEventParseErrorsAreRethrown() {
		try {
			new PublishEventJson("{\"evt-tp\":");
			fail("expected a parse error");
		} catch (Exception e) {
			// The truncated body's Jackson JsonEOFException reaches the caller unwrapped.
			assertEquals("JsonEOFException", e.getClass().getSimpleName());
		}
	}

	@Test
	public void chargeRequestValidateRejectsMissingFields() throws Exception {
		ChargeRequest charge = new ChargeRequest(CHARGE.replace("}", ",\"eventDttm\":\"now\"}"));
		charge.validate();
		charge.setApplicationId(null);
		charge.setAccountId(7L);
		// Still valid with applicationId cleared, because accountId is set.
		charge.validate();

		charge.setEventDttm(null);
		// Fields are cleared one at a time, and each step expects the message for the field just
		// cleared. So validate checks apiId first, then application or account, event code,
		// transaction reference and event date.
		rejects("Event DateTime is a mandatory field", charge);
		charge.setInternalTxnId(null);
		rejects("Transaction reference is a mandatory field", charge);
		charge.setEventCode(null);
		rejects("Chargeable Event Code is a mandatory field", charge);
		charge.setAccountId(null);
		rejects("Either Application ID or AccountId must be provided", charge);
		charge.setApiId(null);
		rejects("API ID is a mandatory field", charge);
		// a value that does not parse stops the parse and leaves the field unset
		rejects("API ID is a mandatory field", new ChargeRequest("{\"apiId\":\"one\",\"applicationId\":2}"));
	}

	@Test
	public void recurringChargeRequestValidateRejectsMissingFields() throws Exception {
		RecurringChargeRequest recurring = new RecurringChargeRequest(RECURRING.replace("}", ",\"recurringChargeStart\":\"2020-01-02 03:04:05.0\"}"));
		recurring.validate();

		recurring.setInsufficientFundsURI(null);
		// The same method fixes the order here: applicationId first, then apiId, event code,
		// frequency, start date and the callback URI.
		rejects("URI for insufficient funds callback is a mandatory field", recurring);
		recurring.setRecurringChargeStart(null);
		rejects("Recurring Charge Start Date is a mandatory field", recurring);
		recurring.setFrequency(null);
		rejects("Frequency is a mandatory field", recurring);
		recurring.setChargeableEventCode(null);
		rejects("Chargeable Event Code is a mandatory field", recurring);
		recurring.setApiId(null);
		rejects("Api Resource ID is a mandatory field", recurring);
		recurring.setApplicationId(null);
		rejects("Application ID is a mandatory field", recurring);
	}

	@Test
	public void rateNotFoundFormatsItsKeys() {
		try {
			// With only an apiId and event code, the constructor throws RateNotFoundException, and
			// its message shows the missing keys as [null].
			new ChargeRequest(1L, null, null, "call", null, "i1", null, new Date(), null, null);
			fail("expected RateNotFoundException");
		} catch (RateNotFoundException e) {
			assertEquals("No Event Rating Context for apiId=[1], applicationId=[null], accountId=[null] and event_code=[call]",
					e.getMessage());
		}
		assertEquals("No Rating Context for apiId=[1], applicationId=[2] and accountId=[3]",
				new RateNotFoundException(1L, 2L, 3L).getMessage());
		assertEquals("No Dimensional Rating Context for apiId=[1], applicationId=[2], event_code=[call], xDimName=[x], xDimValue=[local]",
				new RateNotFoundException(1L, 2L, "call", "x", "local").getMessage());
		assertEquals("No Dimensional Rating Context for apiId=[1], applicationId=[2], event_code=[call], xDimName=[x], xDimValue=[local], "
				+ "yDimName=[y], yDimValue=[MSISDN]", new RateNotFoundException(1L, 2L, "call", "x", "local", "y", "MSISDN").getMessage());
	}

	@Test(timeout = 5000)
	public void parsersEndOnInputWithoutAnObject() throws Exception {
		// Empty text and an empty array hold no object; each constructor must return, and the
		// timeout turns a loop that never ends into a failure.
		for (String body : new String[] {"", "[]"}) {
			new Application(body);
			new Associate(body);
			new LoginStart(body);
			new PublishEventJson(body);
			new ChargeRequest(body);
		}
		ChargeRequest charge = new ChargeRequest();
		charge.setTxnContext("[1]");
		// A context that is an array, with a null second name, must also end.
		charge.setDimensionsFromContext("x", null);
	}

	@Test
	public void parsersKeepGivenDatesAndFields() throws Exception {
		Timestamp start = Timestamp.valueOf("2020-01-02 03:04:05.0");
		Timestamp end = Timestamp.valueOf("2021-01-02 03:04:05.0");
		// Timestamp.toString writes the same text form the parser reads, so both dates compare
		// equal after parsing.
		RecurringChargeRequest recurring = new RecurringChargeRequest(RECURRING.replace("}",
				",\"recurringChargeStart\":\"" + start + "\",\"recurringChargeEnd\":\"" + end + "\"}"));
		assertEquals(start, recurring.getRecurringChargeStart());
		assertEquals(end, recurring.getRecurringChargeEnd());

		User user = new User();
		user.setUserAddress("u@x");
		user.setCreatedDate(start);
		user.setLastUpdatedDate(end);
		// Dates written by toJSONString must read back as equal Timestamps.
		User read = new User(user.toJSONString());
		assertEquals("u@x", read.getUserAddress());
		assertEquals(start, read.getCreatedDate());
		assertEquals(end, read.getLastUpdatedDate());

		Application app = new Application();
		app.setCreatedDate(start);
		app.setLastUpdatedDate(end);
		Application readApp = new Application(app.toJSONString());
		assertEquals(start, readApp.getCreatedDate());
		assertEquals(end, readApp.getLastUpdatedDate());
	}

	@Test
	public void chargeRequestReadsWhatItWrites() throws Exception {
		ChargeRequest charge = new ChargeRequest();
		charge.setApiId(1L);
		charge.setAccountId(7L);
		charge.setEventCode("call");
		charge.setInternalTxnId("i1");
		charge.setExternalTxnId("e1");
		charge.setBalanceOverride("b");
		// accountId, balanceOverride and both transaction ids must survive a write and read.
		ChargeRequest read = new ChargeRequest(charge.toJSONString());
		assertEquals(Long.valueOf(7), read.getAccountId());
		assertEquals("b", read.getBalanceOverride());
		assertEquals("i1", read.getInternalTxnId());
		assertEquals("e1", read.getExternalTxnId());

		read.setTxnContext("{\"txnName\":\"n\",\"txnTypeId\":\"voice\",\"txnSubTypeId\":\"local\",\"aNbrTypeId\":\"MSISDN\"}");
		// The arguments name the txnContext keys to read: txnSubTypeId gives local for x, and
		// aNbrTypeId gives MSISDN for y.
		read.setDimensionsFromContext("txnSubTypeId", "aNbrTypeId");
		assertEquals("local", read.getxDimensionValue());
		assertEquals("MSISDN", read.getyDimensionValue());
	}

	@Test
	public void badValuesReachTheCaller() {
		try {
			// A non-numeric value for a numeric key throws NumberFormatException unwrapped, unlike
			// ChargeRequest, where such a value ends the parse.
			new Application("{\"auth_code_length\":\"six\"}");
			fail("expected a parse error");
		} catch (Exception e) {
			assertEquals(NumberFormatException.class, e.getClass());
		}
		try {
			// The body is otherwise valid, so the failure comes from frequency x alone.
			new RecurringChargeRequest(RECURRING.replace("}", ",\"recurringChargeStart\":\"2020-01-02 03:04:05.0\",\"frequency\":\"x\"}"));
			fail("expected a parse error");
		} catch (Exception e) {
			assertEquals(NumberFormatException.class, e.getClass());
		}
	}

	@Test
	public void ratingResponseToStringWithUnsetAmounts() {
		// Unset amounts print as null, so these fields hold objects, not primitive doubles.
		assertEquals("RatingResponse [currentBalance=null, currentCharge=null, remainingFunds=null]", new RatingResponse().toString());
		assertEquals("RatingResponse [currentBalance=1.5, currentCharge=0.5, remainingFunds=1.0]",
				new RatingResponse(1.5, 0.5, 1.0).toString());
	}

	/**
	 * Calls validate on whichever request type it gets and compares the validation message; any
	 * other type fails with ClassCastException.
	 */
	private static void rejects(String message, Object request) {
		try {
			if (request instanceof ChargeRequest) {
				((ChargeRequest) request).validate();
			} else {
				((RecurringChargeRequest) request).validate();
			}
			fail("expected MalformedRequestException: " + message);
		} catch (MalformedRequestException e) {
			assertEquals(message, e.getValidationMessage());
		}
	}
}
