package com.go.RingStone.deep;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;

import java.util.ArrayList;

public class ContactsActivity extends Activity {
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	private ArrayList<Long> mContactsId = new ArrayList<Long>();
	private ArrayList<Boolean> mContactsRing = new ArrayList<Boolean>();
	ListView mListView = null;
	MyListAdapter myAdapter = null;
	private ToDoDB_Custom myToDoDB2;
	private Cursor myCursor2;
	private int _id2;
	Boolean exist2;
	/**
	 * Filter text read by getPhoneContacts; null means no filter. Only FlushView sets it, and it
	 * resets it to null afterwards.
	 */
	static String field = null;
	EditText editText;
	MyHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		mListView = (ListView) findViewById(R.id.listView1);
		editText = (EditText) findViewById(R.id.editText1);
		// Every edit re-filters the list; afterTextChanged runs once per change, after the new
		// text is in place.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,

			int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,

			int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				FlushView();
			}
		});
		myAdapter = new MyListAdapter();
		getPhoneContacts();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ImageView assign = (ImageView) view.findViewById(R.id.color_assign);
				assign.setImageResource(R.drawable.mass_pre);
				String url = getIntent().getStringExtra("url");
				addTodo2(url, mContactsId.get(position));
				handleRingtonePicked(Uri.parse(url), mContactsId.get(position));
				// The master list is searched by id because position refers to the filtered list;
				// its ring flag is then re-read from the provider after saveData has written it.
				int index = TabHostActivity.mContactsId1.indexOf(mContactsId
						.get(position));
				TabHostActivity.mContactsRing1.set(index, getIdRing(mContactsId
						.get(position)));
				
				// The message content is ignored; any message makes MyHandler finish the activity.
				Message m = mHandler.obtainMessage(0,1,1,"null");
				mHandler.sendMessage(m);
			}
		});
		// onCreate runs on the UI thread, so this is the UI looper; creating the handler after the
		// click listener is set works because taps only arrive after onCreate returns.
		Looper looper = Looper.myLooper();
		mHandler = new MyHandler(looper);
		mHandler.removeMessages(0);

	}

	/**
	 * Returns true when the contact row with this _ID has a non-null CUSTOM_RINGTONE and false
	 * otherwise; a null cursor or a contact that no longer exists also gives false.
	 */
	public Boolean getIdRing(long contactid) {
		Cursor cursor = this.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE },
				ContactsContract.Contacts._ID + "=" + contactid, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		if (null != cursor) {
			cursor.moveToFirst();
		}
		String contactRingString = (null != cursor && cursor.getCount() > 0) ? cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE))
				: null;
		if (null != cursor) {
			cursor.close();
		}
		Boolean RingTF;
		if (contactRingString != null) {
			RingTF = true;
		} else {
			RingTF = false;
		}
		return RingTF;

	}

	/**
	 * Runs one filtered rebuild and then clears field, so later callers of getPhoneContacts see no
	 * filter; invalidateViews redraws the rows from the rebuilt lists.
	 */
	public void FlushView() {
		field = editText.getText() + "";
		getPhoneContacts();
		field = null;
		mListView.invalidateViews();
	}

	private void addTodo2(String url, long contactId) {
		myToDoDB2 = new ToDoDB_Custom(this);
		myCursor2 = myToDoDB2.select();

		myCursor2.moveToFirst();
		while (!myCursor2.isAfterLast()) {
			long savedContactId = myCursor2.getLong(2);
			if (contactId == savedContactId) {
				// Column 0 is the row id; deleteTodo2 reads it from _id2 rather than taking a
				// parameter.
				_id2 = myCursor2.getInt(0);
				exist2 = true;
				deleteTodo2();
			}
			myCursor2.moveToNext();
		}
		myToDoDB2.insert(url, contactId);
		myCursor2.requery();
		myCursor2.close();
		_id2 = 0;

	}

	/**
	 * Deletes the row whose id addTodo2 put in _id2; 0 means none and nothing is deleted.
	 */
	private void deleteTodo2() {

		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();
			if (!exist2) {
				exist2 = false;
			}
			_id2 = 0;
		}

	}

	// Closes the screen shortly after a ringtone has been assigned.
	private class MyHandler extends Handler {
		/**
		 * The looper argument is not handed to super; the no-argument Handler constructor binds to
		 * the current thread's looper, which is the UI thread here.
		 */
		public MyHandler(Looper looper) {
		}

		@Override
		public void handleMessage(Message msg) {
			// finish and the toast sit in finally, so the screen closes even when the sleep is
			// interrupted.
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
			 finish();
			 Toast.makeText(getApplication(), "setRing", Toast.LENGTH_LONG).show();  
			}
		}
	};

	
	private void handleRingtonePicked(Uri pickedUri, Long mContactId) {
		String mCustomRingtone;
		// A null or default-ringtone URI stores null, which clears the contact's custom ringtone
		// so the default one applies.
		if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
			mCustomRingtone = null;
		} else {
			mCustomRingtone = pickedUri.toString();
		}
		saveData(mContactId, mCustomRingtone);
	}

	private void saveData(Long mContactId, String mCustomRingtone) {
		ContentValues values = new ContentValues(1);
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mCustomRingtone);
		// Only the contact row whose _ID matches is updated.
		getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
				values, ContactsContract.Contacts._ID + " = " + mContactId,
				null);

	}

	private void getPhoneContacts() {
		// All five lists are cleared and refilled together so their indices stay aligned.
		mContactsName.clear();
		mContactsNumber.clear();
		mContactsPhonto.clear();
		mContactsId.clear();
		mContactsRing.clear();
		for (int k = 0; k < TabHostActivity.mContactsName1.size(); k++) {
			if (field != null) {
				// Case-insensitive substring match: a filter of "sho" becomes "SHO" and matches
				// "Plant Shop" as "PLANT SHOP".
				field = field.toUpperCase();
				String s = TabHostActivity.mContactsName1.get(k).toUpperCase();
				if (s.contains(field)) {
					mContactsName.add(TabHostActivity.mContactsName1.get(k));
					mContactsNumber.add(TabHostActivity.mContactsNumber1
							.get(k));
					mContactsPhonto.add(TabHostActivity.mContactsPhonto1.get(k));
					mContactsId.add(TabHostActivity.mContactsId1.get(k));
					mContactsRing.add(TabHostActivity.mContactsRing1.get(k));
				}
			} else {
				mContactsName.add(TabHostActivity.mContactsName1.get(k));
				mContactsNumber.add(TabHostActivity.mContactsNumber1
						.get(k));
				mContactsPhonto.add(TabHostActivity.mContactsPhonto1.get(k));
				mContactsId.add(TabHostActivity.mContactsId1.get(k));
				mContactsRing.add(TabHostActivity.mContactsRing1.get(k));
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {
		public final int TYPE_ITEM_SC = 0x2;
		public final int TYPE_ITEM = 0x1;

		/**
		 * getViewTypeCount must exceed every type value, so it is 3 to allow type 2 even though
		 * getItemViewType only returns TYPE_ITEM.
		 */
		private final int TYPE_MAX_COUNT = TYPE_ITEM_SC + 1;
		private LayoutInflater mInflater;

		public MyListAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getItemViewType(int position) {
			return TYPE_ITEM;
		}

		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			return mContactsName.size();
		}

		@Override
		public String getItem(int position) {
			// Returns the position as text; getView reads the lists directly and does not use
			// this.
			return position + "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// A row is inflated only when no recycled view is given; every field is set again
			// below, so a reused row shows no stale data.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.contact_list, null);

			ImageView image = (ImageView) convertView
					.findViewById(R.id.color_image);
			TextView title = (TextView) convertView
					.findViewById(R.id.color_title);
			TextView text = (TextView) convertView.findViewById(R.id.color_text);
			ImageView assign = (ImageView) convertView
					.findViewById(R.id.color_assign);
			switch (type) {
			case TYPE_ITEM: {
				title.setText(mContactsName.get(position));
				text.setText(mContactsNumber.get(position));
				image.setImageBitmap(mContactsPhonto.get(position));
				// The assign icon reflects the cached ring flag for this contact.
				if (mContactsRing.get(position)) {
					assign.setBackgroundResource(R.drawable.mass_is);
				} else {
					assign.setBackgroundResource(R.drawable.mass);
				}
				break;
			}
			case TYPE_ITEM_SC:
				break;
			}
			return convertView;
		}
	}

}
