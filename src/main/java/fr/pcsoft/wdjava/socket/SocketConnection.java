/*
 * Contract for one socket endpoint: a listening side hands out TcpConnection objects through
 * accept, and a connected side sends WDObjet values or labelled byte buffers and reads bytes
 * within timeouts, reporting I/O failures as IOException.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.IOException;

public interface SocketConnection {
	public abstract int getPort();
	public abstract TcpConnection accept() throws IOException;
	public abstract boolean isConnectable() throws IOException;
	public abstract void close() throws IOException;
	public abstract String getRemoteAddress();
	public abstract boolean hasData(final int p_iTimeout) throws IOException;
	public abstract boolean send(final WDObjet p_sSource)throws IOException;
	public abstract byte[] receive(final int p_iTimeout,final int p_iLongueurChunk) throws IOException;
	public abstract void sendWithLabel(byte[] p_bBuffer, String p_sEtiquette, int p_iMode)throws IOException;
	public abstract void setMode(final int p_iMode,final byte[] p_bMarqueurFin) throws IOException;
	/**
	 * Unlike close, release declares no IOException, so callers need no exception handling for it.
	 */
	public abstract void release();
}
