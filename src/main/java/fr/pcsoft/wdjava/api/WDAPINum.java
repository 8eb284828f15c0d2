package fr.pcsoft.wdjava.api;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Fonctions du langage sur les nombres.
 */
public class WDAPINum
{
	/** Le nombre écrit en chaîne, sans zéros inutiles ("0012" -> "12", "2.50" -> "2.5") */
	public static WDObjet numeriqueVersChaine(WDObjet nombre)
	{
		String s = nombre.getString().trim();
		if (!NameResolver.estNombre(s))
		{
			s = String.valueOf(nombre.getDouble());
		}
		BigDecimal valeur = new BigDecimal(s.replace(',', '.'));
		return new WDChaineU(valeur.signum() == 0 ? "0" : valeur.stripTrailingZeros().toPlainString());
	}
}
