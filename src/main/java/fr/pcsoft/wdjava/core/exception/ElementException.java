/*
 * Exception tied to the WDObjet that caused it. The constructor gives it no text, and buildMessage
 * turns a numeric parameter into a localised error message. Codes from 1000 to 1999 describe a
 * command error on a field. In that range, an element that is not an object with code gets a
 * conversion message. Otherwise a switch picks a resource key by control kind and fills it with
 * the element's name and, for some kinds, its type. Codes outside that range get a conversion
 * message built from the element type and the parameter.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ui.UIElement;

public class ElementException extends WDBaseException
{
	/**
	 * Set once by the constructor; while it is null, buildMessage returns an empty string.
	 */
	private WDObjet element = null;
	
	public ElementException(WDObjet pElement)
	{
		super("");
		element = pElement;
	}

	public final WDObjet getElement()
	{
		return element;
	}
	
	public String buildMessage( int pParametre )
	{
		DebugAssert.assertNotNull(element, "Le WDObjet à l'origine de l'erreur n'a pas été initialisé.");
		
		if(element == null)
		{
			return "";
		}
		
		String strMessage;
		// Example: 1004 falls in the range and reaches the table column case, while 999 or 2000 go
		// to the conversion branch at the end.
		if((pParametre >= 1000) && (pParametre < 2000))
		{
			// An element for which isObjetAPCode is false gets a message saying its type cannot be
			// converted to a field.
			if(!element.isObjetAPCode())
			{
				strMessage = ResourceMessages.getErrorMessage( "#CONVERSION_IMPOSSIBLE", element.getNomType(), ResourceMessages.getTypeMessage("#CHAMP") );
			}
			else
			{
				switch(pParametre)
				{
					case 1000: // Erreur sur le nom du champ
						// Code 1000 reads the name through getString. Every other case in this
						// switch casts element to UIElement and reads getName.
						String strNomChamp = element.getString();
						strMessage = ResourceMessages.getErrorMessage( "#CHAMP_INCONNU", strNomChamp );
						break;
						
					case 1001: // Erreur sur un champ ARBRE
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP", strNomChamp, ResourceMessages.getTypeMessage("#ARBRE") );
						break;
						
					case 1003: // Erreur sur une table
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "COMMANDE_INVALIDE_TABLE", strNomChamp, element.getNomType() );
						break;
		
					case 1004: // Erreur sur une des colonne d'une table
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#NO_COLONNE_TABLE", strNomChamp );
						// The column message gets a second line that names the object type.
						strMessage += "\n"+ResourceMessages.getErrorMessage( "#TYPE_OBJET", element.getNomType() );
						break;
						
					case 1005: // Erreur sur une des liste
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_LISTE", strNomChamp );
						break;
						
					case 1007: // Erreur sur une des libellé
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP", strNomChamp, ResourceMessages.getTypeMessage("#LIBELLE") );
						break;
						
					case 1008: // Erreur sur une des combo
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_COMBO", strNomChamp );
						break;
						
					case 1010: // Erreur sur un champ image
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP", strNomChamp, ResourceMessages.getTypeMessage("#IMAGE") );
						break;
		
					// These three codes share one menu message that names the field and its type.
					case 1011: // Erreur sur un menu
					case 1019: // Erreur sur un menu
					case 1020: // Erreur sur un menu
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#MAUVAIS_TYPE_MENU", strNomChamp, element.getNomType() );
						break;
						
					case 1012: // Erreur sur une forme
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP", strNomChamp, ResourceMessages.getTypeMessage("#FORME") );
						break;
		
					case 1014: // Erreur sur une zone répétée
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_ZR", strNomChamp, element.getNomType() );
						break;
		
					case 1015: // Erreur sur un attribut d'une zone répétée
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_ATTRIBUT_ZR", strNomChamp, element.getNomType() );
						break;
		
					case 1016: // Erreur sur un tableau
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_TABLE", strNomChamp, element.getNomType() );
						break;
		
					case 1017: // Erreur sur un tableau hierarchique
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "MAUVAIS_TYPE_CHAMP", strNomChamp, ResourceMessages.getTypeMessage("#TABLE_HIERARCHIQUE") );
						break;
						
					case 1018: // Erreur sur une fenêtre interne
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP_FEN_INTERNE", strNomChamp, element.getNomType() );
						break;
		
					// Any other code in the range, such as 1002 or 1013, uses the generic field
					// message. The field kind is the text NameResolver gives for the code.
					default:
						strNomChamp = ((UIElement)element).getName();
						strMessage = ResourceMessages.getErrorMessage( "#COMMANDE_INVALIDE_CHAMP", strNomChamp, NameResolver.resolveName( pParametre ) );
						break;
				}
			}
		}
		else
		{
			// Codes outside 1000 to 1999 report that the element type cannot be converted to the
			// kind NameResolver gives for the parameter.
			strMessage = ResourceMessages.getErrorMessage( "#CONVERSION_IMPOSSIBLE", element.getNomType(), NameResolver.resolveName( pParametre ) );
		}
		
		return strMessage;
	}
}
