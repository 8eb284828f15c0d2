/*
 * Client TCP connection for the stream-based messaging of the parent class, built either around an
 * existing Socket or by connecting to an address and port. setTimeout maps to SO_TIMEOUT, so a
 * timeout passed to receive applies to each blocking read of the socket stream, and 0 means
 * waiting indefinitely. Streams are fetched lazily from the socket, and release drops the socket
 * reference without closing it.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpConnection extends AbstractStreamConnection {
	private Socket socket;

	public TcpConnection(final int p_iPort,String adresse,int p_iTimeout) throws IOException {
		if (adresse.equals("")) {//$NON-NLS-1$
			adresse = "0.0.0.0";//$NON-NLS-1$
		}
		socket = new Socket();
		// SocketManager options are applied before connect, while the reuse-address option can
		// still take effect.
		socket.setReuseAddress(SocketManager.reuseAddress);
		socket.setTcpNoDelay(SocketManager.enabled);
		final InetSocketAddress local = new InetSocketAddress(adresse,p_iPort);
		// As with Socket.connect, a timeout of 0 waits without limit, and a failed connection
		// throws.
		socket.connect(local,p_iTimeout);
	}

	public TcpConnection(final Socket p_socket) {
		socket = p_socket;
	}

	@Override
	public int getPort() {
		// Remote port of the socket, or -1 when no socket is held.
		return socket!=null?socket.getPort():-1;
	}

	@Override
	public TcpConnection accept() throws IOException {
		throw new SocketException(ResourceMessages
				.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
	}

	@Override
	public boolean isConnectable() throws IOException {
		return true;
	}

	@Override
	public synchronized void close() throws IOException {
		// The parent closes the streams first, then the socket is closed.
		super.close();		
		if (socket!=null) {
			socket.close();
		}
	}

	@Override
	public String getRemoteAddress() {
		return socket!=null?socket.getInetAddress().getHostAddress():"0";//$NON-NLS-1$
	}

	@Override
	public boolean hasData(final int p_iTimeout) throws IOException {
		throw new SocketException(ResourceMessages
				.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
	}

	@Override
	public void setTimeout(int p_iTimeout) throws SocketException {
		if (socket!=null) {
			this.socket.setSoTimeout(p_iTimeout);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (inputStream == null) {
			if (socket!=null) {
				inputStream = socket.getInputStream();
			}
		}
		return inputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			if (socket!=null) {
				outputStream = socket.getOutputStream();
			}
		}
		return outputStream;
	}

	@Override
	public boolean isConnected() throws IOException {
		return socket!=null;
	}
	
	@Override
	public void release() {
		super.release();
		socket=null;
	}
}
