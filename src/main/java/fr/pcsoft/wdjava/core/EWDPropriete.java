package fr.pcsoft.wdjava.core;

/**
 * Propriétés des éléments (syntaxe ..Propriété), avec le nom sous lequel le code les écrit.
 */
public enum EWDPropriete
{
	PROP_VALEUR("Valeur"),
	PROP_MESSAGE("Message"),
	PROP_TEXTEDEROULANT("TexteDéroulant"),
	PROP_TITRE("Titre"),
	PROP_GRANDEICONE("GrandeIcône"),
	PROP_ACTIONCLIC("ActionClic"),
	PROP_LIBELLE("Libellé"),
	PROP_PLAN("Plan"),
	PROP_POSITION("Position"),
	PROP_LATITUDE("Latitude"),
	PROP_LONGITUDE("Longitude"),
	PROP_NOM("Nom"),
	PROP_IMAGE("Image"),
	PROP_ADRESSE("Adresse"),
	PROP_ZOOMAUDOIGT("ZoomAuDoigt"),
	PROP_AUTOFOCUSAUCLIC("AutoFocusAuClic"),
	PROP_TORCHE("Torche"),
	PROP_CAMERA("Caméra"),
	PROP_MODEAFFICHAGEPREVISUALISATION("ModeAffichagePrévisualisation"),
	PROP_FLASH("Flash"),
	PROP_ZOOM("Zoom"),
	PROP_REPERTOIREDETRAVAIL("RépertoireDeTravail"),
	PROP_ZOOMMIN("ZoomMin"),
	PROP_ZOOMMAX("ZoomMax"),
	PROP_VIDE("Vide");

	private final String m_strNom;

	EWDPropriete(String strNom)
	{
		m_strNom = strNom;
	}

	public String getNom()
	{
		return m_strNom;
	}

	/**
	 * Propriété de nom donné (sans tenir compte de la casse ni des accents), ou valeur par défaut.
	 */
	public static EWDPropriete fromName(String strNom, EWDPropriete defaut)
	{
		if (strNom != null)
		{
			String cle = NameResolver.sansAccent(strNom.trim());
			for (EWDPropriete prop : values())
			{
				if (NameResolver.sansAccent(prop.m_strNom).equalsIgnoreCase(cle))
				{
					return prop;
				}
			}
		}
		return defaut;
	}
}
