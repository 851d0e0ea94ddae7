package com.go.RingStone.deep;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;

public class TabHostTestTwo extends Activity {
	/**
	 * True when the external storage state equals MEDIA_MOUNTED. It is static, so all instances
	 * share it.
	 */
	static Boolean storageMounted = false;

	ListView myListView;
	MediaPlayer myMediaPlayer;
	/**
	 * Media store cursor shown by the adapter; its lifecycle is handed to the activity through
	 * startManagingCursor.
	 */
	Cursor myCursor;
	getFav fav;
	/**
	 * List compared with each row's file name to choose the save icon.
	 */
	ArrayList<String> favNames; 
	/**
	 * Set to true by addTodo2 when the file is already a favourite.
	 */
	Boolean exist2;
	private ToDoDB_Fav myToDoDB2;
	private Cursor myCursor2;
	/**
	 * Favourite row id chosen for deletion, with 0 meaning none.
	 */
	private int _id2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_host_view);
		storageMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		myToDoDB2 = new ToDoDB_Fav(TabHostTestTwo.this);
		myCursor2 = myToDoDB2.select();
		
		fav = getFav.getInstance(this);
		favNames = fav.getFavNames();
		
		myListView = (ListView) findViewById(R.id.listView1);
		myMediaPlayer = new MediaPlayer();

		// The LIKE pattern matches any DATA path containing the /MyRingtones/ folder, so those
		// files are left out.
		String select = MediaStore.Audio.Media.DATA + " not like '%/MyRingtones/%'";
		
		System.out.println(select);
		//得到cursor ： 传递uri，查找的列名String[]，条件语句String，条件参数String，排序String
		myCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null,
				select,  
				null,
				MediaStore.Audio.Media.TITLE_KEY);// 依据音乐标题升序排列
		// Lets the activity deactivate, requery and close this cursor along with its own
		// lifecycle.
		startManagingCursor(myCursor);  

		
		// Without mounted storage, no adapter or receiver is set; onDestroy and the menu check the
		// same flag.
		if (storageMounted) {
			/*
			 * 第二个参数：数据库游标
			 * 第三个参数：内部描述列表项目布局的文件ID
			 * 第四个参数：对应cursor的字段名称数组
			 * 第五个参数：绑定上相应的组件ID
			 */
			mySimpCurAdapter listAdapter = new mySimpCurAdapter(this,		//上下文环境
					myCursor,  
					R.layout.item_list,
					new String[] { "1",MediaStore.MediaColumns.TITLE,"3","4" },
					new int[] { R.id.icon,R.id.name,R.id.save,R.id.play });
			myListView.setAdapter(listAdapter);
			
			//设置接收广播
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("wp.app.music.stop2");
			//注册广播
			registerReceiver(stopReceiver, myIntentFilter);
		}
	}

	/**
	 * Unlike TabHostTestThree, path is always a file path given directly to setDataSource. Any
	 * exception is printed and swallowed.
	 */
	void playMusic(String path) {
		Intent stop1 = new Intent("wp.app.music.stop1");
		sendBroadcast(stop1);
		
		Intent stop3 = new Intent("wp.app.music.stop3");
		sendBroadcast(stop3);
		
		try {
			myMediaPlayer.reset();
			myMediaPlayer.setDataSource(path);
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
		if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
			myMediaPlayer.stop();
		}
	}

	/**
	 * Reloads favNames so favourite changes made in TabHostTestThree show in the save icons.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(storageMounted){
			favNames = fav.getFavNames();
			myListView.invalidateViews();// 重新显示列表
		}
	}






	/**
	 * Uses the same play, save and long-press binding as TabHostTestThree, but reads media store
	 * columns by name instead of favourites columns by index.
	 */
	class mySimpCurAdapter extends BaseAdapter {
		private Context mContext;
		private Cursor myCursor;//数据库游标
		private LayoutInflater mInflater;//加载XML布局文件 新建组件视图
		private String[] keyString;
		private int[] valueViewID;
		private buttonViewHolder holder;
		int pre=-1;
		int posIcon = -1;
		Boolean is = true;

		public mySimpCurAdapter(
				Context c ,     //上下文环境
				Cursor myCursor,  //数据库游标
				int resource, //内部描述列表项目布局的文件ID
				String[] from, //对应cursor的字段名称数组
				int[] to //绑定上相应的组件ID
			) {
			this.myCursor = myCursor;
			mContext = c;
			mInflater = (LayoutInflater) mContext  //上下文环境->服务:LayoutInflater是用来找res/layout/下的xml布局文件，并且实例化！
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

			myCursor.moveToPosition(position);//更新为位置为 position的行；

			if (myCursor != null) {

					// Takes the last "/" segment of the DATA path as the display name. Example:
					// "/sdcard/Music/bell.mp3" splits into 4 pieces, and index 3 is "bell.mp3".
					String path = myCursor.getString(myCursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					int size = path.split("/").length;
					String fileName = path.split("/")[size-1];
					holder.icon.setBackgroundResource(R.drawable.default_icon);
												
					holder.name.setText(fileName);
					
					// msave marks a file not in favNames; msave_pre marks one already saved.
					if( !favNames.contains(fileName) ){
						holder.save.setBackgroundResource(R.drawable.msave);
					}else{
						holder.save.setBackgroundResource(R.drawable.msave_pre);

					}

					
					holder.stouch.setOnClickListener(new saveButtonListener(position));
					holder.save.setOnClickListener(new saveButtonListener(position));
					
				// Recycled views must be reset to mplay, or they keep the pressed icon.
				if (position != posIcon)
					holder.play.setBackgroundResource(R.drawable.mplay);
				else
					holder.play.setBackgroundResource(R.drawable.mplay_pre);

				
				
				
				holder.play.setOnClickListener(new playButtonListener(position));
				
				
				
				holder.row.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						int location[] = new int[2];
						v.getLocationInWindow(location);
						
						myCursor.moveToPosition(position);			
						String url = myCursor.getString(myCursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
						// Media store rows are always passed with true, the same flag
						// TabHostTestThree derives from a nonzero type.
						myDialog dialog = new myDialog(getParent(),location[1],url,R.style.dialog,true);
						dialog.show();
						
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
		 * Toggles the tapped file in the favourites. File.getName() yields the last path segment,
		 * as getView does, so membership in favNames matches the displayed name.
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
				// removeItem moved the cursor relatively, so the cursor is reset to an absolute
				// row before reading.
				myCursor.moveToFirst();
				myCursor.moveToPosition(position);

				String path = myCursor.getString(myCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				String fileName = new File(path).getName();

				
				addTodo2(fileName,path);
				// Reloaded right after the change so the redraw shows the new save icon.
				favNames = fav.getFavNames();
				myListView.invalidateViews();// 重新显示列表

			}

		}

		/**
		 * Uses the same toggle as TabHostTestThree: a second tap on the playing row stops it, and
		 * a tap on a stopped row or another row starts that row's file. Example: tapping row 0
		 * then row 5 sets posIcon to 0 then 5, stopping row 0's track before playing row 5.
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

				String title = myCursor.getString(myCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));

				String url = myCursor.getString(myCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

				
				System.out.println("222222222: " + " " +position);
				System.out.println(title);
				System.out.println(url);
				if( position==pre ){
					if (myMediaPlayer.isPlaying()) {
	
						stopMusic();
						posIcon = -1;
					} else {
						posIcon = position;
						playMusic(url);
					}
				}else{
					posIcon = position;
					stopMusic();
					playMusic(url);

				}
				// A file that can't be played leaves no row drawn as playing.
				if (!myMediaPlayer.isPlaying())
					posIcon = -1;
				pre = position;

				myListView.invalidateViews();// 重新显示列表
			}

		}
	}

	
	
	//设置广播接收者对象  
	BroadcastReceiver stopReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {   

			String action = intent.getAction();  
			// TabHostTestThree.playMusic sends stop2 before it starts playing.
			if("wp.app.music.stop2".equals(action)){
				stopMusic();
			}
		}  

	};  



	
	
	
	@Override
	protected void onDestroy() {
		// the receiver is only registered when storage is mounted
		if (storageMounted) {
			unregisterReceiver(stopReceiver);
		}
		myMediaPlayer.release();
		myCursor2.close();
		myToDoDB2.close();
		super.onDestroy();
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(Menu.NONE, Menu.FIRST, 1, "refresh");

	    return super.onCreateOptionsMenu(menu); 
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		// Without storage, returning false leaves the selection unhandled.
		if(!storageMounted)
			return false;
	    if(item.getItemId()==Menu.FIRST){
	    	// Broadcasts ACTION_MEDIA_MOUNTED for the external storage root as a request to rescan
	    	// it, then requeries the list cursor. Newer platforms refuse this broadcast to apps and
	    	// keep the media store current themselves, so there the requery alone refreshes.
	    	try {
	    		sendBroadcast(new Intent(
	    				  Intent.ACTION_MEDIA_MOUNTED, 
	    				  Uri.parse("file://" + Environment.getExternalStorageDirectory())
	    				));
	    	} catch (SecurityException e) {
	    		e.printStackTrace();
	    	}
	    	myCursor.requery();
	    	myListView.invalidateViews();
	    		    	
	    }
	    return true; 
	}  

	
	
	/**
	 * Acts as a toggle keyed on the file name in column 1. A matching row is deleted and the
	 * method returns; otherwise a new row (name, path, true) is inserted. Example: saving
	 * "bell.mp3" twice first adds it, then removes it.
	 */
	private void addTodo2(String name,String path) {
		
		
		//check if exist ;
		myCursor2.moveToFirst();

		// Scans all favourites linearly and stops at the first match, so any later duplicate
		// stays.
		while(!myCursor2.isAfterLast()){
				String savedName = myCursor2.getString(1);
				if(name.equals(savedName)){
					_id2 = myCursor2.getInt(0);
					exist2 = true;
					deleteTodo2();
					return;
				}
				myCursor2.moveToNext();
		}
		
		
		//not exist;
		
        myToDoDB2.insert(name,path,true);
        // Requeried so the next scan sees the row just inserted.
        myCursor2.requery();
        _id2 = 0;
    }	
	
	
	
	 /**
	  * Deletes only when _id2 is nonzero, then requeries myCursor2 and clears _id2.
	  */
	 private void deleteTodo2() {
	        if (_id2 != 0) {
	            myToDoDB2.delete(_id2);
	            myCursor2.requery();
	            if(!exist2){
	            	exist2 = false;
	            }
	            _id2 = 0;
	        }
	    }

	String getFirstMp3(){
		return "tilte";
	}
	
}
