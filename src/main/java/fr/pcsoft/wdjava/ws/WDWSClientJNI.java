package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ws.soap.ComplexValue;
import fr.pcsoft.wdjava.ws.soap.SoapCall;
import fr.pcsoft.wdjava.ws.soap.SoapTransport;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.wsdl.Binding;
import fr.pcsoft.wdjava.ws.wsdl.MessagePart;
import fr.pcsoft.wdjava.ws.wsdl.Operation;
import fr.pcsoft.wdjava.ws.wsdl.PortOperation;
import fr.pcsoft.wdjava.ws.wsdl.PortType;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;
import fr.pcsoft.wdjava.ws.wsdl.WsdlMessage;
import fr.pcsoft.wdjava.ws.wsdl.WsdlPort;
import fr.pcsoft.wdjava.ws.wsdl.WsdlService;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComplexType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Client d'un service web SOAP décrit par un document WSDL : appelle les opérations du service par leur nom.
 * <BR>Les paramètres et le résultat passent par les {@link SoapValue valeurs SOAP} des types XSD du document.
 *
 */
public class WDWSClientJNI {

	protected Wsdl wsdl = null;
	private WsdlPort port = null;
	private String adresse = null;
	private String login = null;
	private String password = null;

	/**
	 * @param wsdl Le document WSDL du service (<code>null</code> si son chargement a échoué).
	 * @param nomService Le nom du service dans le document.
	 */
	public WDWSClientJNI(Wsdl wsdl, String nomService) {
		this.wsdl = wsdl;
		if (wsdl != null) {
			WsdlService service = wsdl.findService(nomService);
			if (service == null) {
				service = wsdl.findService(nomService.replace(' ', '_'));
			}
			port = service != null ? service.getSoapPort() : null;
			adresse = port != null ? port.getAddress() : null;
		}
	}

	/**
	 * Change l'adresse à laquelle le service est appelé.
	 * @param adresse L'URL du service.
	 */
	public final void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	/**
	 * Fixe l'utilisateur et le mot de passe de l'authentification HTTP des appels.
	 */
	public final void setAuthentification(String login, String password) {
		this.login = login;
		this.password = password;
	}

	/**
	 * Appelle une opération du service.
	 * @param nom Le nom de l'opération.
	 * @param params Les paramètres, dans l'ordre de la description de l'opération.
	 * @return Le résultat de l'opération ; une erreur (service injoignable, erreur SOAP du serveur) est déclenchée.
	 */
	public WDObjet invoquerMethode(String nom, WDObjet... params) {
		SoapValue resultat = appeler(nom, params);
		return resultat != null ? resultat.toWD() : null;
	}

	/**
	 * Appelle une opération et renvoie la valeur SOAP de son message de sortie.
	 */
	protected final SoapValue appeler(String nom, WDObjet[] params) {
		Operation op = port != null ? findOperation(port.getBinding(), nom) : null;
		if (op == null) {
			WDErreurManager.signalError(port != null ? ResourceMessages.getErrorMessage("#OPERATION_WS_INCONNUE", nom, wsdl.getLocation())
					: ResourceMessages.getErrorMessage("#ECHEC_CHARGEMENT_WSDL", wsdl != null ? wsdl.getLocation() : nom));
			return null;
		}
		SoapCall call = new SoapCall(op, login, password);
		remplirRequete(call.getRequest(), op, params);
		SoapTransport transport = new SoapTransport(adresse);
		try {
			transport.execute(call);
		} catch (WsdlException e) {
			WDErreurManager.signalErrorDetail(e.getMessage(), ResourceMessages.getErrorMessage("#ERREUR_EXEC_REQUETE_SOAP"));
			return null;
		}
		Object reponse = call.getEnvelope().bodyIn;
		if (reponse instanceof SoapFault) {
			String message = ((SoapFault) reponse).faultstring;
			WDErreurManager.signalErrorDetail(message, ResourceMessages.getErrorMessage("#MESSAGE_ERREUR_SERVEUR", message));
			return null;
		}
		List<SoapValue> sorties = sorties(op);
		if (sorties.isEmpty()) {
			return null;
		}
		SoapValue resultat = sorties.get(0);
		if (resultat instanceof ComplexValue || !(reponse instanceof SoapObject)) {
			resultat.assign(reponse);
		} else if (((SoapObject) reponse).getPropertyCount() > 0) {
			resultat.assign(((SoapObject) reponse).getProperty(0));
		}
		return resultat;
	}

	private static Operation findOperation(Binding binding, String nom) {
		Iterator<Operation> it = binding.operationIterator();
		while (it != null && it.hasNext()) {
			Operation op = it.next();
			if (op.getName().equals(nom)) {
				return op;
			}
		}
		return null;
	}

	/**
	 * Remplit la requête avec les paramètres : un élément par élément de l'élément enveloppe (style document)
	 * ou par partie du message d'entrée (style rpc). Un paramètre non donné n'est pas envoyé.
	 */
	private void remplirRequete(SoapObject requete, Operation op, WDObjet[] params) {
		List<SoapValue> valeurs = valeurs(op.getMessage());
		String espaceDeNoms = null;
		if (op.getStyleValue() == Binding.BindingStyle.DOCUMENT && valeurs.size() == 1 && valeurs.get(0) instanceof ComplexValue) {
			ComplexValue enveloppe = (ComplexValue) valeurs.get(0);
			espaceDeNoms = enveloppe.getXmlName();
			valeurs = new ArrayList<SoapValue>();
			for (int i = 0; i < enveloppe.getPropertyCount(); i++) {
				valeurs.add(enveloppe.getChild(i));
			}
		}
		for (int i = 0; i < valeurs.size(); i++) {
			SoapValue v = valeurs.get(i);
			String nom = v.getNom();
			if (params != null && i < params.length && params[i] != null) {
				if (params[i] instanceof WDWSEntiteXSD) {
					v = ((WDWSEntiteXSD) params[i]).getSoapValue();
				} else {
					v.setWDValue(params[i]);
				}
			}
			PropertyInfo info = new PropertyInfo();
			info.name = nom;
			info.namespace = espaceDeNoms;
			info.type = v.getValueClass();
			info.value = v.getValue();
			info.flags = v.isNil() ? PropertyInfo.TRANSIENT : 0;
			requete.addProperty(info);
		}
	}

	private List<SoapValue> sorties(Operation op) {
		PortType pt = op.getBinding().getPortType();
		Iterator<PortOperation> it = pt != null ? pt.operationIterator() : null;
		while (it != null && it.hasNext()) {
			PortOperation po = it.next();
			if (po.getName().equals(op.getName())) {
				return valeurs(po.getOutput());
			}
		}
		return new ArrayList<SoapValue>();
	}

	/**
	 * Les valeurs SOAP (vides) des parties d'un message, nommées comme leurs éléments.
	 */
	private List<SoapValue> valeurs(WsdlMessage message) {
		List<SoapValue> valeurs = new ArrayList<SoapValue>();
		if (message == null) {
			return valeurs;
		}
		for (MessagePart part : message.getParts()) {
			XsdType type = wsdl.findSchemaElement(part.getElement() != null ? part.getElement() : part.getTypeName());
			if (type == null || type.isVoid()) {
				continue;
			}
			SoapValue v = type.getSoapType();
			v.setNom(part.getElement() != null ? part.getElement().getLocalPart() : part.getName());
			valeurs.add(v);
		}
		return valeurs;
	}
}
