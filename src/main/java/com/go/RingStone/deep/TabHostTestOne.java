package com.go.RingStone.deep;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.go.RingStone.c3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TabHostTestOne extends Activity {

	/**
	 * Maps index (document order from 0) to the file name of each item element; the adapter's row
	 * count is its size.
	 */
	Map<Integer, String> SoundMap;
	ListView myListView;
	private ToDoDB_Fav myToDoDB2;
	private Cursor myCursor2;
	Boolean exist2;
	private int _id2;
	MediaPlayer myMediaPlayer;

	getFav fav;
	ArrayList<String> favNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_host_view);
		myListView = (ListView) findViewById(R.id.listView1);
		fav = getFav.getInstance(this);
		favNames = fav.getFavNames();
		myMediaPlayer = new MediaPlayer();
		myToDoDB2 = new ToDoDB_Fav(this);
		// One cursor is kept for the activity's whole life and requeried after each insert or
		// delete, so addTodo2 always scans current rows.
		myCursor2 = myToDoDB2.select();
		SoundMap = getNode("item", "nameList.xml");
		mySimpCurAdapter listAdapter = new mySimpCurAdapter();
		myListView.setAdapter(listAdapter);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wp.app.music.stop1");
		// Registered here and unregistered in onDestroy, so stop requests are handled for as long
		// as the activity exists.
		registerReceiver(stopReceiver, myIntentFilter);

	}

	private void share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,
				"One of my favorite Android App:" + getString(R.string.app_name));
		share.putExtra(
				Intent.EXTRA_TEXT,
				"This is one of my favorite app download recently, I highly recommend it to you."
						+ "https://play.google.com/store/apps/details?id="
						+ this.getPackageName());
		startActivity(Intent.createChooser(share, this.getTitle()));
	}

	private void more() {
		Uri uri = Uri.parse("market://search?q=pub:%22Example%20Studio%22");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "more");
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "share");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {

			more();
		} else if (item.getItemId() == Menu.FIRST + 1) {
			share();
		}
		return true;
	}

	/**
	 * Parses the asset with DOM and maps each matching element's position to the text of its first
	 * child. Any failure is printed and the entries gathered so far are returned, so a file that
	 * can't be opened yields an empty map and an empty list.
	 */
	Map<Integer, String> getNode(String node, String fileName) {
		Map<Integer, String> article = new HashMap<Integer, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = getResources().getAssets().open(fileName);
			Document doc = builder.parse(new InputSource(in));
			in.close();
			NodeList nl = doc.getElementsByTagName(node);
			for (int i = 0; i < nl.getLength(); i++) {
				article.put(i, nl.item(i).getFirstChild().getNodeValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return article;
	}

	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	class mySimpCurAdapter extends BaseAdapter {
		/**
		 * pre is the row whose play button was last tapped and posIcon the row drawn as playing;
		 * -1 means none.
		 */
		int pre = -1;
		int posIcon = -1;
		/**
		 * Holds the holder of whichever row was bound last; the listeners use it only for view
		 * ids, which are the same in every row.
		 */
		private buttonViewHolder holder;
		private int[] valueViewID = new int[] { R.id.icon, R.id.name, R.id.save,
				R.id.play };
		Boolean is = true;

		private class buttonViewHolder {
			ImageView icon;
			TextView name;
			ImageView save;
			ImageView stouch;
			ImageView play;
			LinearLayout row;
		}

		private LayoutInflater mInflater;

		public mySimpCurAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return SoundMap.size();
		}

		@Override
		public Object getItem(int position) {
			return SoundMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only asks the list to redraw; no data is removed.
		 */
		public void removeItem(int position) {
			notifyDataSetChanged();
		}

		/**
		 * Returns null when the asset can't be opened, which leaves the icon without a background.
		 */
		public Drawable getDrawable(String log) {
			Drawable drawable = null;
			try {
				InputStream in = getAssets().open(log);
				drawable = new BitmapDrawable(
						BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return drawable;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView != null)
				holder = (buttonViewHolder) convertView.getTag();
			else {
				convertView = mInflater.inflate(R.layout.item_list, null);
				holder = new buttonViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(valueViewID[0]);
				holder.name = (TextView) convertView
						.findViewById(valueViewID[1]);
				holder.save = (ImageView) convertView
						.findViewById(valueViewID[2]);
				holder.stouch = (ImageView) convertView
						.findViewById(R.id.stouch);
				holder.play = (ImageView) convertView
						.findViewById(valueViewID[3]);
				holder.row = (LinearLayout) convertView.findViewById(R.id.bg);
				convertView.setTag(holder);
			}
			// Names keep their extension; the text before the first dot gives the label and the
			// icon path: "bell.mp3" shows "bell" and loads log/bell.jpg.
			String fileName = SoundMap.get(position);
			holder.icon.setBackgroundDrawable(getDrawable("log/"
					+ fileName.split("\\.")[0] + ".jpg"));
			holder.name.setText(fileName.split("\\.")[0]);
			if (favNames.contains(fileName) == false) {
				holder.save.setBackgroundResource(R.drawable.msave);
			} else {
				holder.save.setBackgroundResource(R.drawable.msave_pre);
			}
			// Listeners are rebuilt on every bind because a recycled row may now show a different
			// position.
			holder.stouch.setOnClickListener(new saveButtonListener(position));
			holder.save.setOnClickListener(new saveButtonListener(position));
			if (position != posIcon) {
				holder.play.setBackgroundResource(R.drawable.mplay);
			} else {
				holder.play.setBackgroundResource(R.drawable.mplay_pre);
			}
			holder.play.setOnClickListener(new playButtonListener(position));
			holder.row.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					int[] location = new int[2];
					// The row's y position in the window and the sound's asset path go to
					// myDialog, with the parent activity as context; returning false leaves the
					// long press unconsumed.
					v.getLocationInWindow(location);
					myDialog dialog = new myDialog(getParent(), location[1], "raw/"
							+ SoundMap.get(position), R.style.dialog, false);
					dialog.show();
					return false;
				}
			});

			return convertView;
		}

		class saveButtonListener implements View.OnClickListener {
			private int position;

			saveButtonListener(int pos) {
				position = pos;
			}

			public void onClick(View v) {
				int vid = v.getId();
				if (vid == holder.save.getId()) {
					removeItem(position);
				}
				// Toggles the stored favourite and reloads favNames so the save icon flips on the
				// redraw.
				addTodo2(SoundMap.get(position),
						"raw/" + SoundMap.get(position));
				favNames = fav.getFavNames();
				myListView.invalidateViews();
			}

		}

		class playButtonListener implements View.OnClickListener {
			private int position;

			playButtonListener(int pos) {
				position = pos;
			}

			public void onClick(View v) {
				int vid = v.getId();
				if (vid == holder.play.getId()) {
					removeItem(position);
				}
				String assetPath = "raw/" + SoundMap.get(position);
				System.out.println(assetPath);
				// Same row again: stop it if playing, otherwise play it; a different row: stop the
				// current sound and play the new one. Example: tapping 3 plays 3 (posIcon 3),
				// tapping 3 again stops it (posIcon -1), then tapping 5 plays 5.
				if (position == pre) {
					if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
						stopMusic();
						posIcon = -1;
					} else {
						posIcon = position;
						playMusic(assetPath);
					}
				} else {
					posIcon = position;
					stopMusic();
					playMusic(assetPath);
				}
				pre = position;
			}
		}

	}

	void playMusic(String assetPath) {
		// The two stop broadcasts go out before playback starts, so any receiver of those actions
		// can stop its own sound first.
		Intent stop2 = new Intent("wp.app.music.stop2");
		sendBroadcast(stop2);
		Intent stop3 = new Intent("wp.app.music.stop3");
		sendBroadcast(stop3);
		try {
			// reset returns the player to the idle state that setDataSource requires, even after
			// an earlier failure.
			myMediaPlayer.reset();
			AssetFileDescriptor afd;
			// openFd works only for assets stored uncompressed; the offset and length select this
			// file inside the package.
			afd = getAssets().openFd(assetPath);
			myMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare blocks until the player is ready; any exception is printed and the sound
			// simply doesn't play.
			myMediaPlayer.prepare();
			myMediaPlayer.start();
			myMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("wp.app.music.stop1".equals(action)) {
				stopMusic();
			}
		}
	};

	void stopMusic() {
		// Stops only while playing, so a player that is idle or already stopped is left alone.
		if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
			myMediaPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		// Reloads favourites every time the screen returns, so the save icons match the stored
		// list.
		favNames = fav.getFavNames();
		myListView.invalidateViews();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stopReceiver);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(this.getPackageName());
		myMediaPlayer.release();
		myCursor2.close();
		myToDoDB2.close();
		super.onDestroy();
	}

	// Toggles a favourite: removes it if already stored, otherwise inserts it.
	private void addTodo2(String name, String path) {
		// Column 1 holds the stored name and column 0 the row id; the scan stops at the first
		// match.
		myCursor2.moveToFirst();
		while (!myCursor2.isAfterLast()) {
			String savedName = myCursor2.getString(1);
			if (name.equals(savedName)) {
				_id2 = myCursor2.getInt(0);
				exist2 = true;
				deleteTodo2();
				return;
			}
			myCursor2.moveToNext();
		}
		myToDoDB2.insert(name, path, false);
		// The requery keeps the shared cursor current for the next toggle.
		myCursor2.requery();
		_id2 = 0;

	}

	private void deleteTodo2() {

		// Deletes the row addTodo2 put in _id2; 0 means none.
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();
			if (!exist2) {
				exist2 = false;
			}
			_id2 = 0;
		}

	}
}
