/*
 * Registers an in-test content provider under the authority "contacts" that always answers with
 * two rows. It then checks that the contacts screen lists both rows and that the second row's
 * views show that contact's name and number.
 */
package viva.reader.single.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viva.reader.R;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	/** The phone's contacts, as the legacy provider serves them. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The column names follow the legacy contacts table; _id is included because cursor
			// adapters require that column.
			MatrixCursor people = new MatrixCursor(new String[] { "_id", "name", "number" });
			people.addRow(new Object[] { 1, "张三", "13800000001" });
			people.addRow(new Object[] { 2, "李四", "13800000002" });
			return people;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void listsTheNameAndNumberOfEachContact() {
		// The provider must be registered before the activity is built, because the list is
		// already filled once setup returns.
		Robolectric.setupContentProvider(Contacts.class, "contacts");

		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();

		ListView list = contacts.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		// Asking the adapter directly builds the row view without the list having to lay it out.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("李四", ((TextView) second.findViewById(R.id.contacts_name)).getText().toString());
		assertEquals("13800000002", ((TextView) second.findViewById(R.id.contacts_phone)).getText().toString());
	}
}
