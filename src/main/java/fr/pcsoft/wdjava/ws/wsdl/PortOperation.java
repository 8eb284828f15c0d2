package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

/**
 * Une opération d'un {@link PortType} : les messages d'entrée et de sortie qu'elle échange.
 *
 */
public class PortOperation extends WsdlChild {

	private QName input = null;
	private QName output = null;

	public PortOperation(String name) {
		super(name);
	}

	final void setInput(QName input) {
		this.input = input;
	}

	final void setOutput(QName output) {
		this.output = output;
	}

	/**
	 * Renvoie le message d'entrée de cette opération.
	 * @return Le message ou <code>null</code>.
	 */
	public final WsdlMessage getInput() {
		return input != null && getWsdl() != null ? getWsdl().findMessage(input) : null;
	}

	/**
	 * Renvoie le message de sortie de cette opération.
	 * @return Le message ou <code>null</code> (opération sans retour).
	 */
	public final WsdlMessage getOutput() {
		return output != null && getWsdl() != null ? getWsdl().findMessage(output) : null;
	}

	@Override
	public void release() {
		super.release();
		input = null;
		output = null;
	}
}
