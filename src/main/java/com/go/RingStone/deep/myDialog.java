package com.go.RingStone.deep;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class myDialog extends Dialog  implements View.OnClickListener{

    /*For Delete Contact*/
    private Cursor   myCursor2;            // DB資料庫    
    private ToDoDB_Custom myToDoDB2;               // DB資料庫
    private int      _id2=0;                    
	Boolean exist2;
	
	LinearLayout layout,btnBack;
	Button btn1, btn2, btn3,btn4,btn5;
	Intent intent;
	String url="";
	Context context;
	Boolean type;//true = SDCard type,false = Res type;
	
    /**
     * y is the touched screen height, and lp.y is an offset from the window centre, so half of
     * TabHostActivity.windH is subtracted and 50 more lifts the dialog; for example, y=600 with
     * windH=800 gives lp.y=150.
     */
    public myDialog(Context context, int y, String ringUri,int themeResId,Boolean b) {
        super(context,themeResId);
        url=ringUri;
        this.context = context;
        type=b;
        Window w = getWindow(); // 當前的window
        WindowManager.LayoutParams lp= w.getAttributes();
        lp.x=0;
        lp.y=y-50-TabHostActivity.windH/2; // 設置 Y
        w.setAttributes(lp);
        findview();
    }
    
	private void findview() {
		layout = new LinearLayout(context);		
		RelativeLayout rl=new RelativeLayout(context);
		AdaptScreen screen = new AdaptScreen(context);
		
		btnBack=new LinearLayout(context);
		screen.addLinearLayout(btnBack, 
				R.drawable.banner1, 480, 120,0,0,rl);
		// The ids 1 to 5 are the cases onClick switches on, so an id changed here must also be
		// changed there.
		btn1 = new Button(context);
		btn1.setId(1);
		btn1.setOnClickListener(this);
		btn2 = new Button(context);
		btn2.setId(2);
		btn2.setOnClickListener(this);
		btn3 = new Button(context);
		btn3.setId(3);
		btn3.setOnClickListener(this);
		btn4 = new Button(context);
		btn4.setId(4);
		btn4.setOnClickListener(this);
		btn5 = new Button(context);
		btn5.setId(5);
		btn5.setOnClickListener(this);
		screen.addButton(btn1, R.drawable.default_ringtone, 88, 88, 15, 5, rl);
		screen.addButton(btn2, R.drawable.assign_contact, 88, 88, 105, 5, rl);
		screen.addButton(btn3, R.drawable.default_notification, 88, 88, 195, 5, rl);
		screen.addButton(btn4, R.drawable.default_alarm, 88, 88, 285, 5, rl);
		screen.addButton(btn5, R.drawable.delete_ringtone, 88, 88, 375, 5, rl);
		layout.addView(rl);
		setContentView(layout);
	}
    /**
     * Copies the asset named by Res to path, replacing any file already there, and returns false
     * if opening or copying throws.
     */
    public Boolean fromResToStorage(String path, String Res)
    {  
    	Boolean copied = true;
    	byte[] buffer;
	    File file = new File(path);  
	    try{  
	        InputStream is = context.getAssets().open(Res);  
	        // Copied in chunks until read returns -1, since available() need not be the asset's
	        // full length nor one read fill the buffer.
	        buffer = new byte[1444];  
	        FileOutputStream fop = new FileOutputStream(file);  
	        for (int len; (len = is.read(buffer)) != -1;)
	        	fop.write(buffer, 0, len);  
	        fop.close();
	        is.close();
	        System.out.println(file.length());  
	   	}catch(FileNotFoundException e){copied = false;  
	        e.printStackTrace();  
	   	}catch(IOException e){copied = false;  
	        e.printStackTrace();  
	    }  
	    return copied;  
	}
    /**
     * Returns the MyRingtones folder, with a trailing slash so a file name can be appended, under
     * external storage when it is mounted and otherwise under the app's cache directory, creating
     * the folder if it is missing.
     */
    public String getStoragePaths()
    {
    	String sURL="";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    
        File sdDir ;
        
        if (sdCardExist)
        	sdDir = Environment.getExternalStorageDirectory();
        else 
        	sdDir = context.getCacheDir();
        
        File ringPath = new File(sdDir.toString()+"/MyRingtones/");
        if(!ringPath.exists())
    		ringPath.mkdirs();
        sURL=sdDir.toString()+"/MyRingtones/";
        return sURL;
    }

    /**
     * A missing source returns before the destination is opened, so no empty file is made; other
     * failures are only logged.
     */
    public void copyFile(String oldPath,String newPath)
    {
      try {
    	   int bytesum = 0;
    	   int byteread = 0;  // 讀取的位元數
    	   File oldfile = new File(oldPath);
    	   if (!oldfile.exists()) { //檔案不存在時
    	    return;
    	   }else{

    	             FileInputStream inStream = new FileInputStream(oldPath); //讀入原檔案
    	             FileOutputStream fs = new  FileOutputStream(newPath);
    	    byte[] buffer = new byte[1444];
    	    while ( (byteread = inStream.read(buffer)) != -1) {
    	     bytesum += byteread; //位元數 檔案大小
    	     fs.write(buffer, 0, byteread);
    	    }
    	    inStream.close();
    	    fs.close();
    	   }
    	  }
    	  catch (Exception e) {
    	    Log.e("WP=====     ","err");
    	    e.printStackTrace();
    	 }
    }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
	// Any touch delivered to the dialog dismisses it before normal handling runs.
	cancel();
	return super.onTouchEvent(event);
	}

@Override
public void onClick(View v) {
	
	String sUrl;
	switch (v.getId())
    {
        case 1:  
        	// A file source keeps its name and is copied only when no copy exists yet, so
        	// /a/b/song.mp3 becomes MyRingtones/song.mp3. An asset source takes the segment after
        	// its first slash, so ring/x.ogg becomes x.ogg, and it is copied again on every click.
        	if(type){//SDCard
            	sUrl=getStoragePaths()+new File(url).getName();
        		File file = new File(sUrl);
        		if(!file.exists()){//if not exist,to storage.
        			copyFile(url,sUrl);
        		}
        	}else{//Res
            	sUrl=getStoragePaths()+url.split("/")[1];
        		fromResToStorage(sUrl,url);
        	}
        	// Called twice because a copy that MediaStore does not yet know is only inserted by
        	// the first call; the second call then finds its row, sets the flag and makes it the
        	// default.
        	settingRing(sUrl,MediaStore.Audio.Media.IS_RINGTONE,RingtoneManager.TYPE_RINGTONE);
        	settingRing(sUrl,MediaStore.Audio.Media.IS_RINGTONE,RingtoneManager.TYPE_RINGTONE);
        	Toast.makeText(getContext(), "Ring",Toast.LENGTH_LONG).show(); 
        	
        	break;
        case 2: 
        	if(type){//SDCard
            	sUrl=getStoragePaths()+new File(url).getName();
        		File file = new File(sUrl);
        		if(!file.exists()){//if not exist,to storage.
        			copyFile(url,sUrl);
        		}
        	}else{//Res
            	sUrl=getStoragePaths()+url.split("/")[1];
        		fromResToStorage(sUrl,url);
        	}
        	// ContactsActivity receives the copied path, not the original, under the url extra.
        	intent=new Intent(context, ContactsActivity.class); 
        	intent.putExtra("url", sUrl);
        	context.startActivity(intent);
        	Toast.makeText(getContext(), "Assign",Toast.LENGTH_LONG).show(); 
        	break;
        case 3: 
        	if(type){//SDCard
            	sUrl=getStoragePaths()+new File(url).getName();
        		File file = new File(sUrl);
        		if(!file.exists()){//if not exist,to storage.
        			copyFile(url,sUrl);
        		}
        	}else{//Res
            	sUrl=getStoragePaths()+url.split("/")[1];
        		fromResToStorage(sUrl,url);
        	}
        	settingRing(sUrl,MediaStore.Audio.Media.IS_NOTIFICATION,RingtoneManager.TYPE_NOTIFICATION);
        	settingRing(sUrl,MediaStore.Audio.Media.IS_NOTIFICATION,RingtoneManager.TYPE_NOTIFICATION);
        	Toast.makeText(getContext(), "Not",Toast.LENGTH_LONG).show(); 
        	break;
        case 4: 
        	if(type){//SDCard
            	sUrl=getStoragePaths()+new File(url).getName();
        		File file = new File(sUrl);
        		if(!file.exists()){//if not exist,to storage.
        			copyFile(url,sUrl);
        		}
        	}else{//Res
            	sUrl=getStoragePaths()+url.split("/")[1];
        		fromResToStorage(sUrl,url);
        	}
        	settingRing(sUrl,MediaStore.Audio.Media.IS_ALARM,RingtoneManager.TYPE_ALARM);
        	settingRing(sUrl,MediaStore.Audio.Media.IS_ALARM,RingtoneManager.TYPE_ALARM);
        	Toast.makeText(getContext(), "Ala",Toast.LENGTH_LONG).show(); 
        	break;
        case 5: 
        	// Nothing is copied here; the path is derived only to find the copy made by the other
        	// buttons.
        	if(type)//SDCard
            	sUrl=getStoragePaths()+new File(url).getName();
        	else//Res
            	sUrl=getStoragePaths()+url.split("/")[1];
            	
        	// UnSettingRing clears the copy's MediaStore flags and selectTodo2Del clears the
        	// contact ringtones recorded for it; only after both is the file itself removed.
        	UnSettingRing(sUrl);
        	selectTodo2Del(sUrl);
        	File file = new File(sUrl);
    		if(file.exists())file.delete();
        	Toast.makeText(getContext(), "Del",Toast.LENGTH_LONG).show(); 
        	break;
    }

    // Reached after every case, and also for ids with no case, so any click closes the dialog.
    cancel();
             
	}
	/**
	 * Looks the path up in MediaStore by its DATA column. A known row gets its ringtone,
	 * notification, alarm and music flags cleared and its title reset from the file name, while an
	 * unknown path is inserted with only DATA set.
	 */
	private void UnSettingRing(String path) {
    	System.out.println("UnSettingRing:   "+path);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentValues cv = new ContentValues();
        Cursor cursor = context.getContentResolver().query(uri, 
        		null, MediaStore.MediaColumns.DATA + "=?",
        		new String[] { path }, null);
        
        if(cursor.moveToFirst()&&cursor.getCount() > 0){
        	cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        	cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        	cv.put(MediaStore.Audio.Media.IS_ALARM, false);
        	cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
        	cv.put(MediaStore.Audio.Media.TITLE, getTitle(path));
        	context.getContentResolver().update(uri, cv, 
        			MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }else {
            cv.put(MediaStore.MediaColumns.DATA,path);
            context.getContentResolver().insert(uri, cv);     
        }  
        cursor.close();
    }
	
    /**
     * Uses the same lookup as UnSettingRing. For a known row it sets the one flag named by
     * MediaStoreType, takes column 0 as the row id, appends that id to the content URI and makes
     * the result the system default for RingtoneType. An unknown path is only inserted, so no
     * default changes on that call.
     */
    private void settingRing(String path,String MediaStoreType,int RingtoneType) {
    	System.out.println("SettingRing:   "+path);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentValues cv = new ContentValues();
        Cursor cursor = context.getContentResolver().query(uri, 
        		null, MediaStore.MediaColumns.DATA + "=?",
        		new String[] { path }, null);
        
        if(cursor.moveToFirst()&&cursor.getCount() > 0){
        	String _id = cursor.getString(0);
        	cv.put(MediaStoreType, true);
        	cv.put(MediaStore.Audio.Media.TITLE, getTitle(path));
        	context.getContentResolver().update(uri, cv, 
        			MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        	Uri newUri = ContentUris.withAppendedId(uri,Long.valueOf(_id));
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneType,newUri);
        }else {
            cv.put(MediaStore.MediaColumns.DATA,path);
            context.getContentResolver().insert(uri, cv);     
        }  
        cursor.close();
    }
    
    private void selectTodo2Del(String path){
		myToDoDB2 = new ToDoDB_Custom(context); 
		myCursor2 = myToDoDB2.select();	
		myCursor2.moveToFirst();
		while (!myCursor2.isAfterLast()) {
			String savedPath = myCursor2.getString(1);
			if(path.equals(savedPath)){
				System.out.println("DB:   "+savedPath);
				_id2=myCursor2.getInt(0);
				saveData(myCursor2.getLong(2),null);	
				// Refreshes the cached ringtone flag of that contact in TabHostActivity's parallel
				// lists; a contact that is not in them (indexOf gives -1) has no flag to refresh.
				int index = TabHostActivity.mContactsId1.indexOf(myCursor2.getLong(2));
				if (index >= 0)
					TabHostActivity.mContactsRing1.set(index,getIdRing(myCursor2.getLong(2)));				
				exist2 = true;
				// deleteTodo2 needs _id2 already set to the matched id, or it does nothing.
				deleteTodo2();
			}
	        myCursor2.moveToNext();
		}	        
		myCursor2.close(); // 關閉資料庫
		myToDoDB2.close();	
		_id2=0; 
	}
    public Boolean getIdRing(long contactid){
long  mContactId  = contactid;   
String mCustomRingtone = null;  
Boolean  RingTF =false;
// Reads only the CUSTOM_RINGTONE column of the contact whose id is concatenated into the
// selection.
Cursor ringCursor =  context.getContentResolver().query(  
        ContactsContract.Contacts.CONTENT_URI,  
        new String[]{Contacts.CUSTOM_RINGTONE}, 
        "_id="+mContactId, null,    
        Contacts.DISPLAY_NAME);
if (ringCursor != null) {
    ringCursor.moveToFirst();   
} 
if (ringCursor != null){
    // The count check keeps getString from reading an empty cursor when no contact has that id.
    if (ringCursor.getCount() > 0)
        mCustomRingtone = ringCursor.getString(ringCursor.  
                    getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE));
    ringCursor.close();
}  
// True only when the contact has a non-null custom ringtone; a missing contact gives false.
if (mCustomRingtone != null)RingTF=true; 
return RingTF;
}
    /**
     * Does nothing while _id2 is 0; otherwise it deletes that row, refreshes the open cursor and
     * resets _id2, so a repeat call deletes nothing.
     */
    private void deleteTodo2() {

		// 判斷是否選擇任何聯絡人項目
		if (_id2 == 0) {
			return;
		} else {
			myToDoDB2.delete(_id2); // 執行刪除功能
			myCursor2.requery(); // 執行 requery() 重整資料庫內容
			if (!exist2) {
				exist2 = false;
			}
			_id2 = 0;
		}
	}
    /**
     * Putting a null ringtone stores NULL in CUSTOM_RINGTONE, which removes the contact's own
     * ringtone; the contact is matched by its id in the selection string.
     */
    private void saveData(Long mContactId, String mCustomRingtone) {
        ContentValues values = new ContentValues();  
        values.put(Contacts.CUSTOM_RINGTONE, mCustomRingtone);   
        context.getContentResolver().update(
        		Contacts.CONTENT_URI, 
                values,  
                Contacts._ID + " = " + mContactId,  
        null);	
  }	    
    /**
     * Returns the last path segment up to its first dot; for example, /x/MyRingtones/my.song.mp3
     * gives my, which becomes the MediaStore title.
     */
    String getTitle(String pathUrl){
		int length=pathUrl.split("/").length;
		return pathUrl.split("/")[length-1].split("\\.")[0];
	}
}
