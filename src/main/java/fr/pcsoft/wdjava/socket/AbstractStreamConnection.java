/*
 * Sends and receives binary messages over a pair of byte streams supplied by subclasses, using one
 * of four framings chosen by mode: data followed by an end marker (modes 0 and 2), a decimal
 * length line then the data (mode 1), or raw bytes (mode 3). send writes the framing for the
 * current mode and flushes. receive sets the subclass timeout, dispatches to the matching reader
 * and resets the timeout to 0 afterwards. Both ends must use the same mode and marker for messages
 * to be split correctly. The stream fields are shared with subclasses, whose getters fill them
 * lazily and which close and release clear.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public abstract class AbstractStreamConnection implements SocketConnection {
	/**
	 * Size of each read and also the mark limit, so a reset after finding the marker can only
	 * reach back within one such block.
	 */
	private static final int BUFFER_SIZE = 4096;
	// Transmission mode: 0 = end marker (strict), 1 = length prefixed, 2 = end marker, 3 = raw chunks
	protected int mode = 1;
	/**
	 * Default end marker for modes 0 and 2; setMode replaces the whole array.
	 */
	protected byte[] terminator = NameResolver.toBytes("<EOF>");//$NON-NLS-1$
	protected InputStream inputStream = null;
	protected OutputStream outputStream = null;

	/**
	 * Returns the bytes before the end marker, without the marker. With p_bLireTimeout false the
	 * stream is wrapped once in a BufferedInputStream stored in inputStream, so bytes read past
	 * the marker are pushed back by reset and skip and stay available for the next call; with true
	 * a new wrapper is built on each call. At end of stream it returns whatever has been gathered.
	 */
	private byte[] readUntilTerminator(final boolean p_bLireTimeout) throws IOException {
		ByteArrayOutputStream bufferMaj = null;
		try {
			final InputStream inputStream = getInputStream();
			if (inputStream == null) {
				throw new SocketException(ResourceMessages
						.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
			}
			BufferedInputStream bufferedInputStream;
			if (p_bLireTimeout) {
				bufferedInputStream = new BufferedInputStream(inputStream);
			} else {
				if (inputStream instanceof BufferedInputStream) {
					bufferedInputStream = (BufferedInputStream) inputStream;
				} else {
					bufferedInputStream = new BufferedInputStream(inputStream);
					// Stored so that read-ahead bytes survive between calls.
					this.inputStream = bufferedInputStream;
				}
			}
			bufferMaj = new ByteArrayOutputStream();
			final byte[] buffer = new byte[BUFFER_SIZE];
			final byte[] marqueurFin = this.terminator;
			// octetATrouver is the next expected marker byte and positionMarqueur the number
			// already matched; both carry across blocks, so a marker split between two reads is
			// still found.
			byte octetATrouver = marqueurFin[0];
			int positionMarqueur = 0;
			// Marker prefix that ended the previous block; it was held back from the output and is
			// written only if the match then fails.
			byte[] marqueurPartiel = null;
			int iNombreOctetLu;
			int i;
			int iLongueurMarqueurAtteinte;
			boolean bDecoupe;
			// Marked before each read so that reset returns to the start of the block just read.
			bufferedInputStream.mark(BUFFER_SIZE);
			while ((iNombreOctetLu = bufferedInputStream.read(buffer,0,BUFFER_SIZE)) >= 0) {
				iLongueurMarqueurAtteinte = 0;
				for (i = 0; i < iNombreOctetLu; i++) {
					if (buffer[i] == octetATrouver) {
						positionMarqueur++;
						if (positionMarqueur >= marqueurFin.length) {
							// If the marker ends on the last byte of the block, nothing was read
							// past it and no rewind is needed.
							iLongueurMarqueurAtteinte = iNombreOctetLu;
							if (i < iNombreOctetLu - 1) {
								iLongueurMarqueurAtteinte = i + 1;
								if (p_bLireTimeout) {
									final byte[] test = new byte[iNombreOctetLu];
									System.arraycopy(buffer, 0, test, 0, iNombreOctetLu);
									WDErreurManager.warning(ResourceMessages
											.getErrorMessage(
													"#SOCKET_LIT_MARQUEUR_FIN", //$NON-NLS-1$
													NameResolver.bytesToString(test)));
								}
								// Rewinds to the block start and skips to just after the marker; a
								// marker ending at index 9 skips 10 bytes and leaves the rest
								// buffered.
								bufferedInputStream.reset();
								bufferedInputStream.skip(iLongueurMarqueurAtteinte);
							}
							break;
						}
						octetATrouver = marqueurFin[positionMarqueur];
					} else {
						if (positionMarqueur > 0) {
							if (marqueurPartiel!=null) {
								// The carried-over prefix proved to be data, so it is emitted
								// ahead of this block's bytes.
								bufferMaj.write(marqueurPartiel);
								marqueurPartiel = null;
							}
							octetATrouver = marqueurFin[0];
							positionMarqueur = 0;
							// The byte may itself start the marker ("<<EOF>")
							if (buffer[i] == octetATrouver) {
								positionMarqueur = 1;
								octetATrouver = marqueurFin[1];
							}
						}
					}
				}
				bufferedInputStream.mark(BUFFER_SIZE);
				bDecoupe = iLongueurMarqueurAtteinte > 0;
				if (!bDecoupe) {
					if (positionMarqueur > 0) {
						// The block ended mid-marker; those bytes equal the marker prefix and are
						// held back until the next block decides.
						marqueurPartiel = new byte[positionMarqueur];
						System.arraycopy(marqueurFin, 0, marqueurPartiel, 0, positionMarqueur);
					}
					i = iNombreOctetLu - positionMarqueur;
				} else {
					// Keep only the bytes preceding the end marker
					i = i - positionMarqueur + 1;
				}
				// Example with "<EOF>": a marker completed at i = 9 writes 9 - 5 + 1 = 5 bytes; if
				// 3 marker bytes came in the previous block and it completes at i = 1, the count
				// is -3 and max clamps it to 0.
				bufferMaj.write(buffer, 0, Math.max(0, i));
				if (iLongueurMarqueurAtteinte > 0) {
					break;
				}				
			}			
			return bufferMaj.toByteArray();
		} finally {
			if (bufferMaj!=null) {
				bufferMaj.close();
			}
		}
	}

	/**
	 * Does one read of at most p_iTaille bytes and trims the result to what arrived, so asking for
	 * 100 with 40 available yields 40 bytes. Returns null when p_iTaille is not positive or the
	 * stream is at its end.
	 */
	private byte[] readChunk(final int p_iTaille) throws IOException {
		if (p_iTaille <= 0) {
			return null;
		}
		final InputStream inputStream = getInputStream();
		if (inputStream == null) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		final byte[] chunk = new byte[p_iTaille];
		final int iNombreOctetLu = inputStream.read(chunk,0,p_iTaille);
		if (iNombreOctetLu >= 0) {
			if (iNombreOctetLu < p_iTaille) {
				final byte[] chunkDecoupe = new byte[iNombreOctetLu];
				System.arraycopy(chunk, 0, chunkDecoupe, 0, iNombreOctetLu);
				return chunkDecoupe;
			}
			return chunk;
		}
		return null;
	}

	/**
	 * Reads the mode 1 framing written by send: a text line holding the decimal length, then
	 * exactly that many bytes. The bytes are read with readFully in blocks of BUFFER_SIZE, so
	 * 10000 bytes arrive as 4096, 4096 and 1808. A missing line gives length 0 and an empty array.
	 * A stream ending early makes readFully throw EOFException.
	 */
	private byte[] readLengthPrefixed() throws IOException {
		final InputStream inputStream = getInputStream();
		if (inputStream == null) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		final DataInputStream dis = new DataInputStream(inputStream);
		int iTaille = 0;
		final String liste = dis.readLine();// Ligne
											// taille
		if (liste != null) {
			iTaille = NameResolver.toInt(liste);
		}
		// The receive timeout covers only the wait for the header; the body is then read without a
		// time limit.
		setTimeout(0);
		if (iTaille < 0) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		// Initial capacity is capped so that a large announced length is not allocated all at
		// once.
		final ByteArrayOutputStream resultat = new ByteArrayOutputStream(Math.min(iTaille, BUFFER_SIZE));
		final byte[] buffer = new byte[BUFFER_SIZE];
		int iReste = iTaille;
		while (iReste > 0) {
			final int iLongueur = Math.min(iReste, BUFFER_SIZE);
			dis.readFully(buffer, 0, iLongueur);
			resultat.write(buffer, 0, iLongueur);
			iReste -= iLongueur;
		}
		return resultat.toByteArray();
	}

	@Override
	public synchronized void close() throws IOException {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (final IOException e) {
			}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (final IOException e) {
			}
			outputStream = null;
		}
	}

	public abstract void setTimeout(final int p_iTimeout) throws SocketException;

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract boolean isConnected() throws IOException;

	@Override
	public boolean send(WDObjet source) throws IOException {
		final byte[] bBuffer = source.getDonneeBinaire();
		if (!isConnected()) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		final OutputStream outputStream = getOutputStream();
		if (outputStream == null) {
			throw new SocketException(ResourceMessages
					.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
		}
		switch (mode) {
			case 0:
				outputStream.write(bBuffer);
				outputStream.write(terminator);
				break;
			case 1:
				outputStream.write(NameResolver.toBytes(String.valueOf(bBuffer.length)+"\r\n")); //$NON-NLS-1$
				outputStream.write(bBuffer);
				break;
			case 2:
				outputStream.write(bBuffer);
				outputStream.write(terminator);
				break;
			case 3:
				outputStream.write(bBuffer);
				break;
			default:
				throw new SocketException("Mode de transmission invalide");//$NON-NLS-1$
		}
		outputStream.flush();
		return true;
	}

	@Override
	public byte[] receive(final int p_iTimeout,final int p_iLongueurChunk) throws IOException {
		setTimeout(p_iTimeout);
		try {
			if (!isConnected()) {
				throw new SocketException(ResourceMessages
						.getErrorMessage("#SOCKET_INVALIDE"));//$NON-NLS-1$
			}
	
			switch (mode) {
				case 0:
					return readUntilTerminator(true);
				case 1:
					return readLengthPrefixed();
				case 2:
					return this.readUntilTerminator(false);
				case 3:
					return this.readChunk(p_iLongueurChunk);
				default:
					throw new SocketException("Mode de transmission invalide");//$NON-NLS-1$
			}
		} finally {
			if (p_iTimeout>0) {
				setTimeout(0);
			}
		}

	}
	@Override
	public void sendWithLabel(byte[] p_bBuffer, String p_sEtiquette, int p_iMode)throws IOException {
	}

	@Override
	public void setMode(final int p_iMode,final byte[] p_bMarqueurFin) {
		mode = p_iMode;
		terminator = p_bMarqueurFin;
	}
	
	@Override
	public void release() {
		terminator=null;
		inputStream=null;
		outputStream=null;
	}

}
