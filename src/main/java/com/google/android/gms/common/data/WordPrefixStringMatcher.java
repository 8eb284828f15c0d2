package com.google.android.gms.common.data;

final class WordPrefixStringMatcher implements TextFilterable.StringFilter {
	/**
	 * Determines whether a text string matches a search query string.
	 *
	 * @param target the text string.
	 * @param query  the search query string.
	 * @return true if there is a match, false otherwise.
	 */
	public final boolean matches(String target, String query) {
		return target.startsWith(query) || (target.contains(" " + query));
	}
}
