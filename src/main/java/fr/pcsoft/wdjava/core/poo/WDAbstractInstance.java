/*
 * Holds a reference to another object and forwards value, property, member and release calls to
 * it. Assigning replaces the reference rather than writing into the referenced object. A null
 * reference reads as "", false, a null value and type name "instance".
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable qui référence un objet : les accès (valeur, propriétés, membres) s'adressent à l'objet ;
 * une affectation fait référencer à la variable l'objet affecté.
 */
public abstract class WDAbstractInstance extends WDObjet
{
	protected WDObjet m_objet;

	protected WDAbstractInstance(WDObjet objet)
	{
		m_objet = objet;
	}

	/** L'objet référencé */
	@Override
	public WDObjet getValeur()
	{
		return m_objet;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// getValeur unwraps an assigned instance, so this variable ends up referencing the
		// underlying object, not the other variable; null clears the reference.
		m_objet = valeur == null ? null : valeur.getValeur();
	}

	@Override
	public String getString()
	{
		return m_objet == null ? "" : m_objet.getString();
	}

	@Override
	public boolean getBoolean()
	{
		return m_objet != null && m_objet.getBoolean();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Unlike getString, getBoolean and isValeurNull, these forwarders check nothing, so they
		// need a non-null reference.
		return m_objet.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		m_objet.setProp(propriete, valeur);
	}

	@Override
	public WDObjet getElement(String strNom, boolean bReference)
	{
		return m_objet.getElement(strNom, bReference);
	}

	@Override
	public boolean isValeurNull()
	{
		return m_objet == null || m_objet.isValeurNull();
	}

	@Override
	public String getNomType()
	{
		return m_objet == null ? "instance" : m_objet.getNomType();
	}

	@Override
	public void release()
	{
		super.release();
		// Releasing the variable also releases the object it references.
		if (m_objet != null)
		{
			m_objet.release();
		}
	}
}
