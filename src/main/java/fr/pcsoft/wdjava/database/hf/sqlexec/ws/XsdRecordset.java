/*
 * Holds an in-memory result set built from an XML web-service reply and lets the caller move a row
 * cursor over it. loadFromXml reads a "Description" text to fix colCount and each column's kind.
 * The text has one line per column, with fields separated by tabs. It then fills cells from the
 * rows of the "DataSet" element. The moving methods (isEmpty, isOpen, isExecuted, hasResult,
 * isNull) change currentRow and atEnd, publish the cursor state into the WDAPISQL variables, then
 * call cancel to copy the current row into the objects bound by setParameters. release drops all
 * state, so the cursor must not be used after it.
 */
package fr.pcsoft.wdjava.database.hf.sqlexec.ws;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlException;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlRequest;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

import java.lang.ref.SoftReference;

public class XsdRecordset implements SqlRequest {

	/**
	 * Column kinds kept in colTypes; TYPE_BUFFER columns are decoded into a WDBuffer at load time,
	 * while the other two keep the value read from the XML.
	 */
	private final static int TYPE_STRING = 1;
	private final static int TYPE_NUMBER = 2;
	private final static int TYPE_BUFFER = 3;

	/**
	 * Returned by getRequestId, set by setRequestId, and published as WDAPISQL.Requete.
	 */
	private int flags = 0;
	/**
	 * Raw description text from loadFromXml; null until loaded, and reset and getValueAsString
	 * then treat it as having no columns.
	 */
	private String columnDescription = null;
	private int colCount = 0;
	private int rowCount = 0;
	/**
	 * Zero-based current row; -1 means no row has been reached yet, so getValue returns null and
	 * cancel copies nothing.
	 */
	private int currentRow = -1;
	/**
	 * Set when the last move could not reach a row, including when there are no rows at all.
	 */
	private boolean atEnd = true;
	private int[] colTypes = null;
	/**
	 * Indexed as cells[row][col], sized rowCount by colCount in loadFromXml; a cell stays null
	 * when the XML has no entry for it.
	 */
	private WDObjet[][] cells = null;

	/**
	 * Soft references, so a receiver the caller drops can be collected; cancel skips references
	 * that were cleared.
	 */
	private SoftReference<WDObjet>[] cache = null;

	/**
	 * Nom du curseur.
	 */
	private String name;
	/**
	 * Requête
	 */
	private String query;
	/**
	 * Connexion d'origine
	 */
	private SqlWsConnection owner;

	/**
	 * Initialisation d'un nouveau curseur.
	 * 
	 * @param p_nom
	 *            le nom du curseur.
	 * @param p_connexion
	 *            la connexion d'origine du curseur.
	 * @param p_requete
	 *            la requête utilisé pour le curseur.
	 */
	public XsdRecordset(String p_nom, SqlWsConnection p_connexion,
			String p_requete) {
		name = p_nom;
		owner = p_connexion;
		query = p_requete;
	}

	/**
	 * Associe les objets qui recevront les valeurs des colonnes de la ligne
	 * courante.
	 */
	@Override
	public void setParameters(WDObjet... p_param) {
		if (p_param == null) {
			cache = null;
		} else {
			// Only the first colCount receivers are kept: 5 parameters with 3 columns give n = 3.
			// Because colCount is read here, binding before loadFromXml yields an empty array.
			int n = Math.min(p_param.length, colCount);
			cache = new SoftReference[n];
			for (int i = 0; i < n; i++)
				cache[i] = new SoftReference<WDObjet>(p_param[i]);
		}
	}

	/**
	 * Retourne la requête utilisée pour obtenir ce curseur.
	 *
	 * @return la requête.
	 */
	@Override
	public final String getSql() {
		return query;
	}

	/**
	 * Permet de connaitre l'identifiant de la requête.
	 * 
	 * @return L'identifiant de la requête.
	 */
	@Override
	public final int getRequestId() {
		return flags;
	}

	/**
	 * Publication des informations sur le curseur.
	 */
	private final void publishState() {
		WDAPISQL.EnDehors.setValeur(atEnd);
		// The zero-based row is turned into a rank by NameResolver.indexToRank; while currentRow
		// is -1 the published position is 0.
		WDAPISQL.EnCours.setValeur(currentRow >= 0 ? NameResolver.indexToRank(currentRow)
				: 0);
		WDAPISQL.EnDehors.setValeur(atEnd);
		WDAPISQL.NbCol.setValeur(colCount);
		WDAPISQL.NbLig.setValeur(rowCount);
		WDAPISQL.Requete.setValeur(getRequestId());
	}
	
	/**
	 * Réinitialiser le curseur.
	 */
	@Override
	public final void reset() {
		// publication des informations sur le curseur.
		publishState();
		
		// realisation du curseur
		WDAPISQL.TitreCol.supprimerTout();
		// Only the text before the first tab of each description line becomes a title, and titles
		// are numbered from 1.
		if (columnDescription != null) {
			String[] cols = StringUtils.split(columnDescription);
			int x = 1;
			for (String col : cols) {
				int tab = col.indexOf("\t");
				WDAPISQL.TitreCol.get(x++).setValeur(
						tab >= 0 ? col.substring(0, tab) : col);
			}
		}
		
		// The owning connection refreshes its own variables after the cursor's values have been
		// published.
		owner.updateSystemVariables();
	}

	/**
	 * Avance le curseur sur la ligne suivante, ou le place en dehors s'il est
	 * déjà sur la dernière ligne.
	 * 
	 * @return toujours <code>true</code>.
	 */
	@Override
	public boolean isExecuted() {
		// From the last row, or with no rows where rowCount - 1 is -1, the row stays put and atEnd
		// is set; e.g. rowCount 3, currentRow 2: 2 < 2 fails, so the row stays 2 and atEnd is
		// true.
		if (currentRow < (rowCount - 1)) {
			currentRow++;
			atEnd = false;
		} else
			atEnd = true;
		publishState();
		// Copies the row now current into the bound receivers.
		cancel();
		return true;
	}

	/**
	 * Copie les valeurs de la ligne courante dans les objets associés.
	 */
	@Override
	public void cancel() {
		// Copying needs a valid row and bound receivers; values come through getValue, so a null
		// cell is passed on as null.
		if (currentRow >= 0 && currentRow < rowCount && cache != null) {
			for (int i = 0, n = cache.length; i < n; i++) {
				WDObjet c = cache[i].get();
				if (c != null)
					c.setValeur(getValue(i));
			}
		}
	}

	/**
	 * Affecter l'identifiant de la requête.
	 * 
	 * @param p_id
	 *            identifiant de la requête.
	 */
	@Override
	public final void setRequestId(int p_id) {
		flags = p_id;
	}

	/**
	 * Avance le curseur sur la ligne suivante sans publier son état.
	 * 
	 * @return <code>true</code> si le curseur a avancé, <code>false</code>
	 *         s'il était déjà sur la dernière ligne.
	 */
	@Override
	public boolean isEof() {
		// Unlike isExecuted, this neither publishes state nor copies values, and atEnd is left
		// unchanged.
		if (rowCount > 0 && currentRow < rowCount - 1) {
			currentRow++;
			return true;
		}
		return false;
	}

	/**
	 * Retourne le nom du curseur.
	 * 
	 * @return Le nom du curseur.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Définir les valeurs d'une ligne du du curseur.
	 * <p>
	 * La valeur fournie doit contenir les valeurs à affecter pour chaque
	 * colonne de la ligne. Les valeurs doivent être séparé par une tabulation.
	 * 
	 * @param p_ligne
	 *            l'indice de la ligne a affecté.
	 * 
	 * @param p_valeur
	 *            les valeurs a affecter à la ligne.
	 */
	@Override
	public void setError(int p_ligne, String p_valeur) {
		// p_ligne is zero-based, while the error message states the valid range as 1 to rowCount.
		if (p_ligne >= 0 && p_ligne < rowCount) {
			String[] vals = StringUtils.splitTabs(p_valeur);
			// Fields beyond colCount are ignored and missing ones leave their cells unchanged;
			// a cell the reply left null is created as a string to receive its value.
			int n = Math.min(colCount, vals.length);
			for (int i = 0; i < n; i++) {
				if (cells[p_ligne][i] == null)
					cells[p_ligne][i] = new WDChaineU();
				cells[p_ligne][i].setValeur(vals[i]);
			}
		} else
			WDErreurManager
					.raiseError(ResourceMessages.getErrorMessage(
							"#NUMERO_LIGNE_REQUETE_INVALIDE", String
									.valueOf(p_ligne), name, "1", String
									.valueOf(rowCount)));
	}

	/**
	 * Convertir le titre de colonnes en texte représentatif de cette liste.
	 * 
	 * @param p_brut
	 *            <code>true</code>si on doit récupérer les titre de colonnes
	 *            sous la forme d'une liste représentatif du curseur.
	 * @return Le titre des colonnes, au format demandé.
	 */
	@Override
	public final String getValueAsString(boolean p_brut) {
		// With p_brut the raw description is returned, types included; otherwise only titles,
		// joined by CRLF with none after the last, so lines "A\tN\t1" and "B\tT\t2" give "A\r\nB".
		String desc = columnDescription != null ? columnDescription : "";
		if (p_brut)
			return desc;
		StringBuilder sb = new StringBuilder();
		String[] cols = StringUtils.split(desc);
		int count = 0;
		for (String col : cols) {
			int tab = col.indexOf("\t");
			if (count > 0)
				sb.append("\r\n");
			sb.append(tab >= 0 ? col.substring(0, tab) : col);
			count++;
		}
		return sb.toString();
	}

	/**
	 * Réalisation d'une position précédente dans le curseur.
	 * 
	 * @return toujours <code>true</code>.
	 */
	@Override
	public boolean hasResult() {
		// From row 0, or before the first row, the row is unchanged and atEnd is set.
		if (currentRow > 0) {
			currentRow--;
			atEnd = false;
		} else
			atEnd = true;
		publishState();
		cancel();
		return true;
	}

	/**
	 * Place le curseur sur la dernière ligne.
	 * 
	 * @return toujours <code>true</code>.
	 */
	@Override
	public boolean isOpen() {
		// With no rows, currentRow keeps its previous value.
		if (rowCount > 0) {
			currentRow = rowCount - 1;
			atEnd = false;
		} else
			atEnd = true;
		publishState();
		cancel();
		return true;
	}

	/**
	 * Déplacer le curseur sur la position passé en paramètre.
	 * 
	 * @param p_ligne
	 *            la ligne a atteindre.
	 * @return toujours <code>true</code>.
	 */
	@Override
	public boolean isNull(int p_ligne) {
		// A target out of range keeps the current row and only sets atEnd.
		if (p_ligne >= 0 && p_ligne <= rowCount - 1) {
			currentRow = p_ligne;
			atEnd = false;
		} else
			atEnd = true;
		publishState();
		cancel();
		return true;
	}

	/**
	 * Méthode d'initialisation d'un curseur à partir d'une réponse XML.
	 * 
	 * @throws SqlException
	 */
	void loadFromXml(WDWSEntiteXSD p_xml) throws SqlException {
		// The description fixes colCount; when it is empty colCount stays 0 and every row is
		// allocated with no cells.
		columnDescription = owner.getElementText(p_xml, "Description");
		if (!StringUtils.isEmpty(columnDescription)) {
			String[] cols = StringUtils.split(columnDescription);
			colTypes = new int[colCount = cols.length];
			int col = 0;
			for (String line : cols) {
				String[] tokens = StringUtils.splitTabs(line);
				// The third field is a numeric type code; a line with fewer than three fields
				// keeps the default 0, which is none of the three kinds, so its values are stored
				// as plain values.
				if (tokens.length >= 3) {
					int t = NameResolver.parseInt(tokens[2]);
					// Codes 4, 5 and 6 give binary buffers; any other code is a number when the
					// second field is exactly "N", else a string.
					if (t == 4 || t == 5 || t == 6)
						colTypes[col] = TYPE_BUFFER;
					else {
						if (tokens[1].equals("N"))
							colTypes[col] = TYPE_NUMBER;
						else
							colTypes[col] = TYPE_STRING;
					}
				}
				col++;
			}
		}

		WDWSEntiteXSD collProp = p_xml.getChild("DataSet");
		if (collProp != null) {
			// rowCount comes from the text of the "n" child, not from counting rows; the
			// assertions below only check in debug that both agree.
			rowCount = NameResolver.parseInt(owner.getElementText(collProp, "n"));
			cells = new WDObjet[rowCount][colCount];

			collProp = collProp.getChild("r");
			// Rows are read only when "r" is a collection; otherwise cells is allocated but every
			// cell stays null.
			if (collProp != null && collProp instanceof IWDCollection) {
				IWDCollection data = (IWDCollection) collProp;
				DebugAssert.assertEquals(rowCount,
						data.getNbElementTotal(),
						"Nombre d'enregistrements invalide");
				for (int i = 0; i < rowCount; i++) {
					WDWSEntiteXSD row = (WDWSEntiteXSD) data
							.getElementByIndice(i);
					if (row != null) {
						WDWSEntiteXSD cols = row.getChild("c");
						if (cols != null && cols instanceof IWDCollection) {
							IWDCollection content = (IWDCollection) cols;
							DebugAssert.assertEquals(colCount,
									content.getNbElementTotal(),
									"Nombre de colonnes invalide");
							// Reads colCount entries by index; a missing entry leaves its cell
							// null.
							for (int n = 0; n < colCount; n++) {
								WDObjet wdcol = content
										.getElementByIndice(n);
								if (wdcol == null) {
									cells[i][n] = null;
								} else {
									if (colTypes[n] == TYPE_BUFFER) {
										// The string is taken as ISO-8859-1 bytes and passed
										// through StringUtils.decodeBase64 before being wrapped in
										// a WDBuffer.
										cells[i][n] = new WDBuffer(StringUtils.decodeBase64(NameResolver.getBytes(wdcol.getString(), "iso8859-1")));
									} else
										cells[i][n] = wdcol.getValeur();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean isEmpty() {
		// Moves to row 0, or sets atEnd when there are no rows, then publishes and copies like the
		// other moves; always returns true.
		if (rowCount > 0) {
			currentRow = 0;
			atEnd = false;
		} else {
			atEnd = true;
		}
		publishState();
		cancel();
		return true;
	}

	@Override
	public SqlConnection getConnection() {
		return owner;
	}

	@Override
	public WDObjet getValue(int p_col) {
		// Returns null for a column out of range or when no row is current, e.g. before the first
		// move.
		if (p_col >= 0 && p_col < colCount) {
			if (currentRow >= 0 && currentRow < rowCount) {
				return cells[currentRow][p_col];
			}
		}
		return null;
	}

	@Override
	public void release() {
		// After this, reset would dereference the cleared owner, and the moving methods no longer
		// find cells or receivers.
		name = null;
		owner = null;
		query = null;
		columnDescription = null;
		colTypes = null;
		cells = null;
		cache = null;
	}
}
