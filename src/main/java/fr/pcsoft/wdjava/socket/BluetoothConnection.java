/*
 * Adapts an Android BluetoothSocket to the stream-based messaging of the parent class, either
 * wrapping a given socket or opening one through BluetoothManager from an address and a name.
 * Streams are taken lazily from the socket. As the socket offers no read timeout, setTimeout does
 * nothing and receive emulates a timeout by polling available() before handing over to the
 * parent's receive. accept and hasData throw SocketException.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothConnection extends AbstractStreamConnection {
	private BluetoothSocket socket = null;

	public BluetoothConnection(BluetoothSocket p_socket) {
		socket = p_socket;
	}

	public BluetoothConnection(String adresseMAC,String nomSocket,int p_iTimeout) throws BluetoothException, IOException {
		socket = BluetoothManager.getInstance().connect(adresseMAC,nomSocket);
	}

	@Override
	public int getPort() {
		return 0;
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
		super.close();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public String getRemoteAddress() {
		if (socket!=null) {
			return socket.getRemoteDevice().getAddress();
		}
		return "0";//$NON-NLS-1$
	}

	@Override
	public boolean hasData(final int p_iTimeout) throws IOException {
		throw new SocketException(ResourceMessages
				.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
	}

	@Override
	public void setTimeout(int p_iTimeout) throws SocketException {
// Pas de timemout définissable sur une socket Bluetooth
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (inputStream == null && socket != null) {
			inputStream = socket.getInputStream();
		}
		return inputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (outputStream == null && socket != null) {
			outputStream = socket.getOutputStream();
		}
		return outputStream;
	}

	@Override
	public boolean isConnected() throws IOException {
		// Only the presence of a socket is checked, not whether the link is still up.
		return socket != null;
	}

	@Override
	public byte[] receive(final int p_iTimeout,final int p_iLongueurChunk) throws IOException {
		if (!isConnected()) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		if (p_iTimeout>0) {
			boolean timeout=false;
			InputStream inputStream = getInputStream();
			final long debutTimeout = System.currentTimeMillis();
			while (inputStream.available() == 0
					&& !(timeout = (System.currentTimeMillis()
							- debutTimeout) > p_iTimeout)) {
				try {
					Thread.sleep(Math.min(50, p_iTimeout));
				} catch (final InterruptedException e) {
					// Restores the interrupt flag before turning the interruption into an
					// InterruptedIOException.
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
			}
			if (timeout) {
				throw new IOException(ResourceMessages
						.getErrorMessage("#ERR_TIMEOUT"));//$NON-NLS-1$
			}
		}
		return super.receive(p_iTimeout, p_iLongueurChunk);
	}
}
