package fr.pcsoft.wdjava.core.annotations;

/**
 * Niveau d'API Android requis par une fonctionnalité.
 */
public @interface AndroidApiLevel {

	/**
	 * Niveaux d'API Android connus du framework.
	 */
	public enum ApiLevel {
		ECLAIR(5),
		FROYO(8),
		GINGERBREAD(9),
		HONEYCOMB(11),
		ICE_CREAM_SANDWICH(14),
		JELLY_BEAN(16),
		JELLY_BEAN_MR1(17),
		KIT_KAT(19),
		LOLLIPOP(21),
		MARSHMALLOW(23),
		NOUGAT(24),
		ANDROID12(31);

		private final int value;

		ApiLevel(int p_value) {
			value = p_value;
		}

		/**
		 * @return le numéro du niveau d'API (Build.VERSION.SDK_INT).
		 */
		public int getValue() {
			return value;
		}
	}
}
