/*
 * Runs a CursorBackedCollection of notes against a content provider backed by an in-memory SQLite
 * table. The collection loads its elements through openCursor and readElement. Its owner Carnet
 * turns the notes into insert or update operations at save time, while removing an element queues
 * a delete on the owner at once. enregistrer applies the queued batch through the content resolver
 * and clears it. Each new Notes then reloads from the provider, so every step checks what was
 * really stored.
 */
package fr.pcsoft.wdjava.core.poo.sync;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.core.types.WDEntier4;

@RunWith(RobolectricTestRunner.class)
public class CursorBackedCollectionTest {
	static final String AUTORITE = "fr.pcsoft.wdjava.test.notes";
	static final Uri NOTES = Uri.parse("content://" + AUTORITE + "/notes");

	/** Fournisseur de contenu du test : une table SQLite en mémoire. */
	public static class NotesProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens a database in memory, so each provider instance starts with an
			// empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, texte TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
			// The uri and the requested order are ignored: rows always come back by _id, that is
			// in insertion order, so reloaded notes keep the order in which they were saved.
			return db.query("notes", colonnes, selection, args, null, null, "_id");
		}

		@Override
		public Uri insert(Uri uri, ContentValues valeurs) {
			return ContentUris.withAppendedId(NOTES, db.insert("notes", null, valeurs));
		}

		@Override
		public int update(Uri uri, ContentValues valeurs, String selection, String[] args) {
			// Update and delete take the row id from the last segment of the uri, so each
			// operation must address a single row such as notes/1.
			return db.update("notes", valeurs, "_id=?", new String[] { uri.getLastPathSegment() });
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("notes", "_id=?", new String[] { uri.getLastPathSegment() });
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * A note row: one read from a cursor gets its row id through the SyncRecord constructor, and
	 * Carnet treats a negative row id as never stored.
	 */
	static class Note extends SyncRecord<Carnet> {
		String texte;

		Note(String texte) {
			this.texte = texte;
		}

		Note(Cursor c) {
			super(c);
			texte = c.getString(c.getColumnIndexOrThrow("texte"));
		}

		@Override
		public ContentProviderOperation.Builder buildInsert() {
			return ContentProviderOperation.newInsert(NOTES).withValue("texte", texte);
		}

		@Override
		public ContentProviderOperation.Builder buildUpdate(long identifier) {
			return ContentProviderOperation.newUpdate(ContentUris.withAppendedId(NOTES, identifier)).withValue("texte", texte);
		}

		@Override
		public ContentProviderOperation.Builder buildDelete() {
			// The delete targets the row id the note was read with.
			return ContentProviderOperation.newDelete(ContentUris.withAppendedId(NOTES, getRowId()));
		}
	}

	/** Propriétaire des notes : envoie les ajouts et modifications en plus des suppressions. */
	static class Carnet extends BatchOperationElement {
		Notes notes;

		@Override
		protected void addOperations() {
			for (Iterator<Note> it = notes.elementIterator(); it.hasNext();) {
				Note note = it.next();
				// A negative row id means the note was never stored, so it is inserted; any other
				// note is updated in place with its current text.
				getOperations().add(note.getRowId() < 0 ? note.buildInsert().build() : note.buildUpdate(note.getRowId()).build());
			}
		}

		/**
		 * The owner's list already holds the deletes queued by removals, and addOperations appends
		 * inserts and updates after them. clearOperations then keeps the next save from replaying
		 * the same batch.
		 */
		void enregistrer() throws Exception {
			addOperations();
			RuntimeEnvironment.getApplication().getContentResolver().applyBatch(AUTORITE, getOperations());
			clearOperations();
		}
	}

	static class Notes extends CursorBackedCollection<Carnet, Note> {
		Notes(Carnet carnet) {
			super(carnet);
			// Each new collection becomes the one the owner saves, replacing the previous one.
			carnet.notes = this;
		}

		@Override
		protected Cursor openCursor(Carnet owner) {
			return RuntimeEnvironment.getApplication().getContentResolver().query(NOTES, null, null, null, null);
		}

		@Override
		protected Note readElement(Cursor c) {
			return new Note(c);
		}

		@Override
		public Class<Note> getClasseType() {
			return Note.class;
		}

		@Override
		public int getTypeElement() {
			return 0;
		}

		String textes() {
			StringBuilder sb = new StringBuilder();
			// Elements are read from position 1 up to the count and joined by commas.
			for (int i = 1; i <= getNbElementTotal(); i++) {
				sb.append(((Note) get(i)).texte).append(i < getNbElementTotal() ? "," : "");
			}
			return sb.toString();
		}
	}

	@Test
	public void loadAddChangeRemoveThenApplyTheBatch() throws Exception {
		Robolectric.setupContentProvider(NotesProvider.class, AUTORITE);
		Carnet carnet = new Carnet();
		Notes notes = new Notes(carnet);
		// The provider table is empty, so the first load gives no element.
		assertEquals(0, notes.getNbElementTotal());
		notes.addElement(new Note("pain"), 0);
		notes.addElement(new Note("lait"), 0);
		carnet.enregistrer();

		// rechargement : les lignes ont leur identifiant
		notes = new Notes(carnet);
		assertEquals("pain,lait", notes.textes());
		Note pain = (Note) notes.get(1);
		// The rows were inserted in order, so the first note read back has id 1.
		assertEquals(1, pain.getRowId());

		// une copie ajoutée est une nouvelle ligne ; une modification, une mise à jour ; une suppression, un delete
		notes.addElement(pain, 0);
		pain.texte = "pain complet";
		// Position 2 is "lait" because the copy went to the end. Removing it queues one delete at
		// once, while the insert and update are only built at save time.
		notes.removeElement(new WDEntier4(2));
		assertEquals(1, carnet.getOperations().size());
		carnet.enregistrer();

		// Row 1 now holds "pain complet", the "lait" row is gone, and the copy is a new row with a
		// higher id, hence this order.
		assertEquals("pain complet,pain", new Notes(carnet).textes());
	}
}
