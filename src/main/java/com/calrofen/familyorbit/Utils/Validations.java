/*
 * Input checks that reject null and empty strings; isEmailValid also requires a match with the
 * platform's email address pattern.
 */
package com.calrofen.familyorbit.Utils;

import android.util.Patterns;

public class Validations {

	public static boolean isEmailValid(String email)
	{
		if(email != null && email.length()>=1)
		{
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		return false;
	}
	
	public static boolean isInputValid(String input)
	{
		if((input != null) && (input.length()>=1))
		{
			return true;
		}
		return false;
	}
}
