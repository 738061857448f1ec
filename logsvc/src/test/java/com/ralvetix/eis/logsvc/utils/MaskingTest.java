/*
 * Checks Masking.maskString. A divider such as @ splits the mask into sub-masks. In each sub-mask,
 * # keeps a character, x masks one, and * covers the rest: masked beside #, kept beside x or
 * alone. ! masks everything.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MaskingTest {

	@Test
	public void masksWithSubMasksAndDividers() {
		assertEquals("xxxxxx4567", Masking.maskString("5551234567", "*####"));
		// The mask splits at @. ## keeps jo and masks the other six characters of john.doe, then *
		// keeps example.com.
		assertEquals("joxxxxxx@example.com", Masking.maskString("john.doe@example.com", "##*@*"));
	}

	@Test
	public void eachSubMaskForm() {
		String phone = "5551234567";
		assertEquals("xxxxxxxxxx", Masking.maskString(phone, "!"));
		assertEquals("5551xxxxxx", Masking.maskString(phone, "####*"));
		assertEquals("55xxxxxx67", Masking.maskString(phone, "##*##"));
		assertEquals("xxxx234567", Masking.maskString(phone, "xxxx*"));
		assertEquals("555123xxxx", Masking.maskString(phone, "*xxxx"));
		assertEquals("xx512345xx", Masking.maskString(phone, "xx*xx"));
		assertEquals(phone, Masking.maskString(phone, "*"));
		assertEquals("an unknown form leaves the value as it is", phone, Masking.maskString(phone, "#x#"));
	}

	@Test
	public void valuesShorterThanTheMaskAndMissingDividers() {
		// A value shorter than the digits to keep stays whole, while the x forms and ! still mask
		// every character.
		assertEquals("12", Masking.maskString("12", "*####"));
		assertEquals("12", Masking.maskString("12", "####*"));
		assertEquals("xx", Masking.maskString("12", "xx*xx"));
		assertEquals("xx", Masking.maskString("12", "!"));
		// The value has no @, so the first sub-mask ##* covers the whole string.
		assertEquals("a divider missing from the value is skipped", "joxxxxxxxxxxx",
				Masking.maskString("john.example.", "##*@*"));
	}
}
