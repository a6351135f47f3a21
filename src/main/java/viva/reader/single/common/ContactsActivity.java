/*
 * Lists device contacts. It reads name and number rows from the contacts provider into Phone
 * objects, inflates one row view per contact up front, and gives that prebuilt list to
 * PhoneNumAdapter. initContacts must run before the adapter is created, because the adapter keeps
 * the same List instance and returns the stored views rather than recycling them.
 */
package viva.reader.single.common;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import viva.reader.R;
import viva.reader.single.meta.Phone;

public class ContactsActivity extends ListActivity {
	
	/**
	 * Overwritten for each row read in getContactList, so it ends up holding the last contact.
	 */
	public Phone phone;
	public List<Phone> phoneList ;
	public ListView listView;
	public List<View> viewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		initContacts();
		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(new PhoneNumAdapter(viewList));
	}
	
	public void initContacts(){
		// The list is reused rather than replaced, so an adapter already holding it sees the
		// refilled rows.
		if(viewList == null){
			viewList = new ArrayList<View>();
		}else{
			viewList.clear();
		}
		
		phoneList= getContactList();
		if(phoneList != null){
			for(int i = 0; i < phoneList.size(); i++) {
				View groupLayout = View.inflate(getBaseContext(),
						R.layout.phone_numble, null);
				setItemViewValue(groupLayout, phoneList.get(i));
				viewList.add(groupLayout);
			}
		}
	}
	
	public void setItemViewValue(View view, Phone phone){
		TextView contact_name = (TextView)view.findViewById(R.id.contacts_name);
		contact_name.setText(phone.getName());
		TextView contact_phone = (TextView)view.findViewById(R.id.contacts_phone);
		contact_phone.setText(phone.getNumber());
	}
	
	public List<Phone> getContactList(){
		Uri  uri= Uri.parse("content://contacts/people");
		List<Phone> phoneList = new ArrayList<Phone>();
		Cursor cursor = null;
		try {
		// Not a managed cursor: this one is read once and closed here.
		cursor=getContentResolver().query(uri, null, null, null,null);
		// moveToFirst is false for an empty cursor, so a phone with no contacts gives an empty
		// list.
		boolean movetofirst = cursor.moveToFirst();//move to contacts
		  
		    while (movetofirst) {
		        // getColumnIndexOrThrow throws if a column is missing; the catch below then closes
		        // the cursor and returns the rows read so far.
		        String strName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String strPhone = cursor.getString(cursor
						.getColumnIndexOrThrow("number"));
				System.out.println("Name is :" + strName + "   Phone is :"
						+ strPhone + ".........");
				phone = new Phone();
				phone.setName(strName);
				phone.setNumber(strPhone);
				phoneList.add(phone);
				movetofirst = cursor.moveToNext();
            }
        cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		}
        return phoneList;
	}
	
	public class PhoneNumAdapter extends BaseAdapter {
		private List<View> _viewList;
		
		public PhoneNumAdapter(List<View> viewList){			
			_viewList = viewList;
		}
		
		@Override
		public int getCount() {
			return _viewList.size();
		}

		@Override
		public Object getItem(int position) {
			return _viewList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the view inflated in initContacts for this position and ignores convertView,
			// so each row keeps its own view.
			View item = _viewList.get(position);
			item.requestLayout();
			return item;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration caConfig = this.getResources().getConfiguration();
		// Only shows a portrait-only toast; the orientation is left as it is.
		if (caConfig.orientation == caConfig.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
		}
		super.onConfigurationChanged(newConfig);
	}
}
