package com.ralvetix.saop.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ralvetix.saop.sdk.exception.MalformedRequestException;
import com.ralvetix.saop.sdk.exception.RateNotFoundException;

import java.util.Date;

import org.junit.Test;

public class ModelsTest {

	private static final String CHARGE = "{\"apiId\":1,\"applicationId\":2,\"eventCode\":\"call\",\"quantity\":3,"
			+ "\"internalTxnId\":\"i1\",\"externalTxnId\":\"e1\",\"txnContext\":\"ctx\"}";
	private static final String RECURRING = "{\"apiId\":1,\"applicationId\":2,\"chargeableEventCode\":\"monthly\","
			+ "\"frequency\":30,\"duration\":\"P1Y\",\"chargeContext\":\"c\",\"insufficientFundsURI\":\"http://cb\"}";

	@Test
	public void parsersReadAndToJSONStringWrites() throws Exception {
		String app = "{\"id\":\"a1\",\"name\":\"App\",\"description\":\"d\",\"auth_code_length\":6,\"auth_token_type\":\"sms\","
				+ "\"auth_token_validity_duration\":300,\"auth_token_prefix\":\"P\",\"auth_token_delivery_methods\":\"sms,email\","
				+ "\"associate_template\":\"at\",\"display_name\":\"My App\",\"login_template\":\"lt\",\"message_from\":\"noreply\","
				+ "\"version_number\":3}";
		assertEquals(app, new Application(app).toJSONString());
		assertEquals(300, new Application(app).getAuthTokenValidityDuration());
		String associate = "{\"address\":\"al@example.com\",\"display_name\":\"Al\"}";
		assertEquals(associate, new Associate(associate).toJSONString());
		String code = "{\"validation_code\":\"123456\"}";
		assertEquals(code, new ValidationCode(code).toJSONString());
		String login = "{\"display_name\":\"Al\"}";
		assertEquals(login, new LoginStart(login).toJSONString());

		User user = new User("{\"id\":\"u1\",\"userAddress\":\"u@x\",\"status\":\"ACTIVE\",\"created_date\":\"x\",\"version_number\":2}");
		assertNotNull(user.getCreatedDate());
		user.setCreatedDate(null);
		assertEquals("{\"id\":\"u1\",\"user_address\":\"u@x\",\"status\":\"ACTIVE\",\"version_number\":2}", user.toJSONString());

		PublishEventJson event = new PublishEventJson("{\"evt-tp\":\"order_created\",\"timestamp\":\"t\",\"fld-val-list\":{\"id\":5}}");
		assertEquals("order_created", event.getEventType());
		assertEquals("{\"evt-tp\":\"order_created\",\"timestamp\":\"t\",\"fld-val-list\":{\"id\":\"5\"}}", event.toJSONString());

		ChargeRequest charge = new ChargeRequest(CHARGE);
		assertEquals(Long.valueOf(3), charge.getQuantity());
		assertEquals("{\"apiId\":1,\"applicationId\":2,\"eventCode\":\"call\",\"intTxnId\":\"i1\",\"extTxnId\":\"e1\","
				+ "\"quantity\":3,\"txnContext\":\"ctx\"}", charge.toJSONString());

		RecurringChargeRequest recurring = new RecurringChargeRequest(RECURRING);
		assertEquals("P1Y", recurring.getDuration());
		assertEquals("{\"application_id\":2,\"api_id\":1,\"chargeable_event_code\":\"monthly\",\"frequency\":30,"
				+ "\"charge_context\":\"c\",\"insufficient_funds_URI\":\"http://cb\"}", recurring.toJSONString());
	}

	@Test
	public void publishEventParseErrorsAreRethrown() {
		try {
			new PublishEventJson("{\"evt-tp\":");
			fail("expected a parse error");
		} catch (Exception e) {
			assertEquals("JsonEOFException", e.getClass().getSimpleName());
		}
	}

	@Test
	public void chargeRequestValidateRejectsMissingFields() throws Exception {
		ChargeRequest charge = new ChargeRequest(CHARGE.replace("}", ",\"eventDttm\":\"now\"}"));
		charge.validate();
		charge.setApplicationId(null);
		charge.setAccountId(7L);
		charge.validate();

		charge.setEventDttm(null);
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
		RecurringChargeRequest recurring = new RecurringChargeRequest(RECURRING.replace("}", ",\"recurringChargeStart\":\"now\"}"));
		recurring.validate();

		recurring.setInsufficientFundsURI(null);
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
