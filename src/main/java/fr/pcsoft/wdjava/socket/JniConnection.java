/*
 * Forwards each socket operation to native code through WDJNIHelper, identified by a string
 * handle, so framing, timeouts and modes are handled on the native side. Each WDJNIException is
 * converted into an IOException carrying only its message, so callers see the same exception type
 * as with the stream-based connections. accept and hasData throw SocketException.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.net.SocketException;

public class JniConnection implements SocketConnection {
	private String handle;

	public JniConnection(String p_sHandle) {
		handle=p_sHandle;
	}

	@Override
	public int getPort() {
		return 0;
	}

	@Override
	public TcpConnection accept() throws IOException {
		throw new SocketException(ResourceMessages.getErrorMessage("SOCKET_INVALIDE"));//$NON-NLS-1$
	}

	@Override
	public boolean isConnectable() throws IOException {
		return true;
	}

	@Override
	public void close() throws IOException {
		try {
			WDJNIHelper.c7(10,80,handle);
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public String getRemoteAddress() {
		return "";//$NON-NLS-1$
	}

	@Override
	public boolean hasData(final int p_iTimeout) throws IOException {
		throw new SocketException(ResourceMessages.getErrorMessage("SOCKET_INVALIDE"));//$NON-NLS-1$
	}

	@Override
	public boolean send(WDObjet source) throws IOException {
		try {
			// Binary values are passed as bytes, all others as text.
			if (source.isMemoBinaire()) {
				return WDJNIHelper.b3(10,78,handle,source.getDonneeBinaire());
			} else {
				return WDJNIHelper.P2(10,78,handle,source.getString());
			}
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public byte[] receive(int p_iTimeout,int p_iLongueurChunk) throws IOException {
		try {
			// The boolean argument is true exactly when p_iTimeout is 0.
			return WDJNIHelper.r3(10,79,handle,p_iTimeout==0,p_iTimeout,p_iLongueurChunk);
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void sendWithLabel(byte[] p_bBuffer, String p_sEtiquette, int p_iMode)throws IOException {
		try {
			WDJNIHelper.c3(10,78,handle,p_bBuffer,p_sEtiquette,p_iMode);
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void setMode(int p_iMode, byte[] p_bMarqueurFin) throws IOException {
		try {
			WDJNIHelper.L2(10,87,handle,p_iMode,p_bMarqueurFin);
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void release() {
		handle=null;
	}

}
