package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Conversions entre les conventions du langage (indices à partir de 1, codes de type) et celles de Java.
 */
public final class ConversionUtils
{
	/** Codes des types de variables (getTypeVar) */
	public static final int TYPE_VOID = 0;
	public static final int TYPE_BOOLEEN = 1;
	public static final int TYPE_ENTIER4 = 8;
	public static final int TYPE_ENTIER8 = 9;
	public static final int TYPE_REEL = 12;
	public static final int TYPE_DATE = 14;
	public static final int TYPE_HEURE = 15;
	public static final int TYPE_CHAINE = 16;
	public static final int TYPE_CHAINE_UNICODE = 17;
	public static final int TYPE_CHAINE_ANSI = 18;
	public static final int TYPE_DATEHEURE = 20;
	public static final int TYPE_DUREE = 21;
	public static final int TYPE_BUFFER = 24;
	public static final int TYPE_NUMERIQUE = 26;

	private ConversionUtils()
	{
	}

	/** Nouvelle variable du type de code donné (chaîne Unicode pour un type sans variable simple) */
	public static WDObjet creerVariable(int nType)
	{
		switch (nType)
		{
			case TYPE_BOOLEEN: return new WDBooleen();
			case TYPE_ENTIER4: return new WDEntier4();
			case TYPE_ENTIER8: return new WDEntier8();
			case TYPE_REEL: return new WDReel();
			case TYPE_BUFFER: return new WDBuffer();
			default: return new WDChaineU();
		}
	}

	/** Indice Java (à partir de 0) d'un indice du langage (à partir de 1) */
	public static int toIndex(int nIndice)
	{
		return nIndice - 1;
	}

	/** Indice désigné par un nom d'élément écrit en nombre ("3" -> 3) ; 0 sinon */
	public static int convertName(String strNom)
	{
		return NameResolver.parseInt(strNom);
	}

	/** Nom d'un type à partir de son code */
	public static String getTypeName(int nType)
	{
		switch (nType)
		{
			case TYPE_VOID: return "vide";
			case TYPE_BOOLEEN: return "booléen";
			case TYPE_ENTIER4: return "entier";
			case TYPE_ENTIER8: return "entier sur 8 octets";
			case TYPE_REEL: return "réel";
			case TYPE_DATE: return "date";
			case TYPE_HEURE: return "heure";
			case TYPE_CHAINE: return "chaîne";
			case TYPE_CHAINE_UNICODE: return "chaîne Unicode";
			case TYPE_CHAINE_ANSI: return "chaîne ANSI";
			case TYPE_DATEHEURE: return "dateheure";
			case TYPE_DUREE: return "durée";
			case TYPE_BUFFER: return "buffer";
			case TYPE_NUMERIQUE: return "numérique";
			default: return "type " + nType;
		}
	}
}
