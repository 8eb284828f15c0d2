/*
 * Matches when the text begins with the query, case-sensitively.
 */
package com.google.android.gms.common.data;

final class PrefixStringMatcher implements TextFilterable.StringFilter {
	public final boolean matches(String string, String query) {
		return string.startsWith(query);
	}
}
