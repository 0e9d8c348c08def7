package evsara.com.worknow.onboarding

/**
 * Same minimum as the length check that enables the start button.
 */
private const val MIN_PASSWORD_LENGTH = 6
