package com.google.android.gms.common.data;

final class DefaultStringMatcher implements TextFilterable.StringFilter {
	/**
	 * Determines whether a text string matches a search query string.
	 *
	 * @param string the text string.
	 * @param query  the search query string.
	 * @return true if there is a match, false otherwise.
	 */
	public final boolean matches(String string, String query) {
		return string.contains(query);
	}
}
