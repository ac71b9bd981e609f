package com.calrofen.familyorbit.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationsTest {

	@Test
	public void emailAndInputChecks() {
		assertTrue(Validations.isEmailValid("anna@family.example"));
		assertFalse(Validations.isEmailValid("anna@"));
		assertFalse(Validations.isEmailValid(""));
		assertFalse(Validations.isEmailValid(null));
		assertTrue(Validations.isInputValid(" "));
		assertFalse(Validations.isInputValid(""));
		assertFalse(Validations.isInputValid(null));
	}
}
