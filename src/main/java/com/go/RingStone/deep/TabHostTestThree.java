package com.go.RingStone.deep;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DataSetObserver;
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

public class TabHostTestThree extends Activity {
	ListView myListView;
	MediaPlayer myMediaPlayer;
	/**
	 * Favourites store; its select() cursor is kept in myCursor2 and shared with the adapter.
	 */
	private ToDoDB_Fav myToDoDB2;
	private Cursor myCursor2;
	/**
	 * Row id chosen for deletion. 0 means none, and deleteTodo2 resets it to 0 after use.
	 */
	private int _id2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_host_view);

		myListView = (ListView) findViewById(R.id.listView1);
		myMediaPlayer = new MediaPlayer();
		
		myToDoDB2 = new ToDoDB_Fav(TabHostTestThree.this);

		myCursor2 = myToDoDB2.select();
		
		// The adapter uses only the view IDs, taking positions 0 to 3 as icon, name, save and
		// play; getView reads columns by index, not by these names.
		mySimpCurAdapter listAdapter = new mySimpCurAdapter(this,		//上下文环境
						myCursor2,  //数据库游标
						R.layout.item_list,//内部描述列表项目布局的文件ID
			new String[] {"todo_text","todo_text2","todo_text3",""},  //对应cursor的字段名称数组
						new int[] { R.id.icon,R.id.name,R.id.save,R.id.play } //绑定上相应的组件ID
											);
		myListView.setAdapter(listAdapter);
		
		//设置接收广播
		IntentFilter myIntentFilter = new IntentFilter();
		// TabHostTestTwo.playMusic sends this action before it starts its own track.
		myIntentFilter.addAction("wp.app.music.stop3");
		//注册广播
		registerReceiver(stopReceiver, myIntentFilter);

	}

	
	
	
	
	/**
	 * Sends a plain-text ACTION_SEND through a chooser titled with this activity's title, so the
	 * user picks the app that receives the text.
	 */
	private void share(){
		   Intent intent=new Intent(Intent.ACTION_SEND);
		   intent.setType("text/plain");
		   intent.putExtra(Intent.EXTRA_SUBJECT, "One of my favorite Android App:" +getString(R.string.app_name));   
		   intent.putExtra(Intent.EXTRA_TEXT, "This is one of my favorite app download recently, I highly recommend it to you."+"https://play.google.com/store/apps/details?id="+ getPackageName());      
		   startActivity(Intent.createChooser(intent, getTitle()));		   
	}


private void more(){
	
	Uri uri = Uri.parse("market://search?q=pub:%22Go%20Ringtone%22");
	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	startActivity(intent);
}


/**
 * Item ids Menu.FIRST and Menu.FIRST + 1 are the values onOptionsItemSelected dispatches on.
 */
@Override 
public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, Menu.FIRST, 1, "more");
     menu.add(Menu.NONE, Menu.FIRST + 1, 1, "share");
     
    return super.onCreateOptionsMenu(menu); 
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {  
    if(item.getItemId()==Menu.FIRST){
        more();
    }  
    else if(item.getItemId()==Menu.FIRST + 1){
    	 share();
    }
    // Returns true even for other ids, so every item selection is reported as handled.
    return true; 
}  

/**
 * When isFile is true, path is a file path passed straight to setDataSource. When false, path is an
 * asset name opened through an AssetFileDescriptor, whose start offset and length locate the asset
 * inside the package file. Any failure is printed and swallowed, leaving the player reset and
 * silent.
 */
void playMusic(String path,Boolean isFile) {
		Intent stop2 = new Intent("wp.app.music.stop2");
		sendBroadcast(stop2);
		Intent stop1 = new Intent("wp.app.music.stop1");
		sendBroadcast(stop1);

		try {
			// reset() returns the player to idle so a new data source can be set, even while a
			// track is playing.
			myMediaPlayer.reset();
			if(isFile==true){
				myMediaPlayer.setDataSource(path);
			}else{
			AssetFileDescriptor afd = getAssets().openFd(path);
			myMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();}
			myMediaPlayer.prepare();
			myMediaPlayer.start();
			myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void stopMusic() {
		// The isPlaying() guard keeps stop() from being called on an idle or reset player.
		if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
			myMediaPlayer.stop();
		}
	}

	/**
	 * Binds cursor rows to item_list views. pre holds the last tapped position and posIcon the row
	 * showing the playing icon, with -1 for none. Both are adapter fields, so they survive
	 * rebinding.
	 */
	class mySimpCurAdapter extends BaseAdapter {
		private Context mContext;
		private Cursor myCursor;
		private LayoutInflater mInflater;
		private String[] keyString;
		private int[] valueViewID;
		/**
		 * Holder of the most recently bound row. Listeners compare against its view ids, which are
		 * the same for every row because all rows inflate item_list.
		 */
		private buttonViewHolder holder;
		int pre=-1;
		int posIcon = -1;
		Boolean is = true;

		public mySimpCurAdapter(Context c, Cursor myCursor,
				int resource,/* 内部描述列表项目布局的文件ID */ String[] from,
				/* 对应cursor的字段名称数组 */ int[] to/* 绑定上相应的组件ID */
		) {
			this.myCursor = myCursor;
			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			keyString = new String[from.length];
			valueViewID = new int[to.length];

			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
			// A requery of the cursor changes the row count, so the list is told of it.
			myCursor.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return myCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the Boolean result of moving the cursor, not row data.
			return myCursor.moveToPosition(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeItem(int position) {
			myCursor.move(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows reuse the holder stored in their tag instead of looking up each view
			// again.
			if (convertView != null) {
				holder = (buttonViewHolder) convertView.getTag();
			} else {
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

			// The cursor is shared by every row, so it is repositioned before every read.
			myCursor.moveToPosition(position);

			if (myCursor != null) {

					String fileName = myCursor.getString(1);
					// Column 3 holds the type as text. Nonzero selects the default icon; 0 loads
					// an asset icon. Example: name "bell.mp3" loads "log/bell.jpg", and because
					// only the part before the first dot is kept, "a.b.mp3" loads "log/a.jpg".
					int type = Integer.parseInt(myCursor.getString(3));
					Boolean isFile = (type != 0);
					if (isFile == true){
					holder.icon.setBackgroundResource(R.drawable.default_icon);
					}else{
						holder.icon.setBackgroundDrawable
						(
							getDrawable("log/"+fileName.split("\\.")[0]+".jpg")
						);

					}
					holder.name.setText(fileName);

					holder.save.setBackgroundResource(R.drawable.msave_pre);
					// The save image and the stouch area get the same kind of listener, so tapping
					// either deletes the favourite.
					holder.stouch.setOnClickListener(new saveButtonListener(position));
					holder.save.setOnClickListener(new saveButtonListener(position));				
				
		

				
				// Only the row equal to posIcon shows mplay_pre. Recycled views must be reset to
				// mplay, or a reused view would keep the pressed icon.
				if (position != posIcon)
					holder.play.setBackgroundResource(R.drawable.mplay);
				else
					holder.play.setBackgroundResource(R.drawable.mplay_pre);
				
				
				
				holder.play.setOnClickListener(new playButtonListener(position));
				
				
				holder.row.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// The view's window y position goes to myDialog along with column 2 and
						// the type flag.
						int location[] = new int[2];
						v.getLocationInWindow(location);
						
						myCursor.moveToPosition(position);			
						String url = myCursor.getString(2);
						int type = Integer.parseInt(myCursor.getString(3));
						Boolean isFile = (type != 0);
						myDialog dialog = new myDialog(getParent(),location[1],url,R.style.dialog,isFile);
						dialog.show();
						// Returning false reports the long press as not consumed.
						return false;
					}
				});
				

			}

			return convertView;
		}

		private class buttonViewHolder {
			ImageView icon;
			TextView name;
			ImageView save;
			ImageView stouch;
			ImageView play;
			LinearLayout row;
		}

		/**
		 * Deletes the tapped row's favourite. removeItem runs only when the save image itself was
		 * tapped. Because it moves the cursor relatively, moveToFirst then moveToPosition put the
		 * cursor back on an absolute row.
		 */
		class saveButtonListener implements View.OnClickListener {
			private int position;

			saveButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {

				int vid = v.getId();
				if (vid == holder.save.getId()) {
					removeItem(position);
				} 
				myCursor.moveToFirst();
				myCursor.moveToPosition(position);

				// Column 0 is read as the row id to delete.
				_id2 = myCursor.getInt(0);
				
				
				deleteTodo2();
				// Redraws the visible rows after deleteTodo2 requeried the shared cursor, so the
				// list shrinks by one.
				myListView.invalidateViews();// 重新显示列表

			}

		}

		/**
		 * Toggles playback for a row. Example: with pre at -1, tapping row 2 sets posIcon to 2 and
		 * plays it. Tapping row 2 again while it plays stops it and sets posIcon to -1, and a
		 * third tap plays it again. Tapping a different row stops the current track before
		 * starting the new one.
		 */
		class playButtonListener implements View.OnClickListener {

			private int position;

			playButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {

				int vid = v.getId();
				if (vid == holder.play.getId()) {
					removeItem(position);
				}
				myCursor.moveToFirst();
				myCursor.moveToPosition(position);

				String url = myCursor.getString(2);
				int type = Integer.parseInt(myCursor.getString(3));
				Boolean isFile = (type != 0);
				if( position==pre ){
					if (myMediaPlayer.isPlaying()) {
	
						stopMusic();
						posIcon = -1;
					} else {
						posIcon = position;
						playMusic(url,isFile);
					}
				}else{
					posIcon = position;
					stopMusic();
					playMusic(url,isFile);
				}
				// A file that can't be played leaves no row drawn as playing.
				if (!myMediaPlayer.isPlaying())
					posIcon = -1;
				// Recorded after every tap so the next tap can tell whether it hit the same row.
				pre = position;
				myListView.invalidateViews();
				
			}

		}
	}

	
	/**
	 * Does nothing when _id2 is 0. Otherwise it deletes that row, requeries myCursor2, and clears
	 * _id2 so a repeated call cannot delete again.
	 */
	private void deleteTodo2() {
        if (_id2 != 0) {
            myToDoDB2.delete(_id2);
            myCursor2.requery();
            _id2 = 0;
        }
    }   
	
    /**
     * Decodes an asset image into a BitmapDrawable. On IOException it returns null, which getView
     * passes to setBackgroundDrawable, leaving the icon without a background.
     */
    public Drawable getDrawable(String log) { 
    	Drawable drawable = null;
        try { 	
        	InputStream in = getAssets().open(log);
        	drawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
        	in.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return drawable;
    }

	
	//设置广播接收者对象  
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {   
        	
            // The filter registered in onCreate limits deliveries to stop3; the action check
            // repeats that before stopping playback.
            String action = intent.getAction();  
            if("wp.app.music.stop3".equals(action)){
                stopMusic();
            }
        }  
    };  
    
    
	@Override
	protected void onResume() {
		// Requeries before redrawing so favourites added in TabHostTestTwo appear on returning to
		// this activity.
		myCursor2.requery();
		myListView.invalidateViews();// 重新显示列表
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registers unconditionally.
		unregisterReceiver(stopReceiver);
		myMediaPlayer.release();
		myCursor2.close();
		myToDoDB2.close();
		super.onDestroy();
	}

}
