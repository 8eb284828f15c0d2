package fr.pcsoft.wdjava.ws;

/**
 * Erreur de chargement d'un document WSDL ou d'exécution d'un appel SOAP.
 *
 */
public class WsdlException extends Exception {

	/**
	 * Le message d'erreur système (cause technique de l'erreur).
	 */
	private String messageSysteme = "";

	public WsdlException(String message) {
		super(message);
	}

	public WsdlException(String message, String messageSysteme) {
		super(message);
		this.messageSysteme = messageSysteme == null ? "" : messageSysteme;
	}

	/**
	 * Renvoie le message d'erreur système.
	 * @return Le message système ou une chaîne vide.
	 */
	public String getMesssageSysteme() {
		return messageSysteme;
	}
}
