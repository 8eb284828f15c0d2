package fr.pcsoft.wdjava.database.hf;

/**
 * Connexion d'un fichier : la connexion HF (accès par le moteur HF) ou celle d'une autre base.
 */
public class WDHF_Connexion
{
	private final String nom;
	private final long hConnexion;
	private final AccesDonneesHF acces;

	public WDHF_Connexion(String nom, long hConnexion, AccesDonneesHF acces)
	{
		this.nom = nom;
		this.hConnexion = hConnexion;
		this.acces = acces;
	}

	public final String getNom()
	{
		return nom;
	}

	/**
	 * Identifiant de la connexion auprès du moteur HF (0 : connexion par défaut).
	 */
	public final long getHConnexion()
	{
		return hConnexion;
	}

	/**
	 * Accès à la base de la connexion (<code>null</code> pour une connexion HF).
	 */
	public final AccesDonneesHF getDBAccess()
	{
		return acces;
	}
}
