package com.go.RingStone.deep;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class getFav {

	// DB 資料庫 Cursor 指標
	private static Cursor myCursor;

	// DB 資料庫管理物件
	private static ToDoDB_Fav myToDoDB;

	static ArrayList<String> listitem;
	// ######################### //	

	// 單一物件
	private static getFav ga ;

	// 傳回所有物件的方法
	static getFav getInstance(Context context){
		// The first call, and the first after close, open the database and the cursor; later calls
		// only requery, so the Context passed then is ignored.
		if(ga == null || myCursor.isClosed()){
			ga = new getFav();
			
			myToDoDB = new ToDoDB_Fav(context);
			myCursor = myToDoDB.select();
			listitem = new ArrayList<String>();			
		}else{
			myCursor.requery();
		}
		return ga;		
	}
	
	//關閉
	static getFav close(Context context)
	{
		// The next getInstance opens the database and the cursor again.
		myCursor.close(); // 關閉資料庫
		myToDoDB.close();
		return ga;
	}
	
	// 取得所有資料的內容
	public ArrayList<String> getFavNames()
	{		
		listitem.clear();
		myCursor.requery(); // 執行 requery() 重整資料庫內容
		myCursor.moveToFirst(); // 將指標移到第一筆資料

		while (!myCursor.isAfterLast()) {
			listitem.add(myCursor.getString(1));
			myCursor.moveToNext(); // 將指標移至下一筆資料
		}	

		// The same list object is returned on every call and cleared on the next one, so callers
		// that keep it see it change.
		return listitem;

	}
	
}
