/*
 * Keeps a single SQLite table of rows, each with an autoincrement id and three text columns, in a
 * database named db_fav. onCreate builds the table on first access, and onUpgrade drops it and
 * rebuilds it. select returns every row with the newest id first, insert adds one row and returns
 * its id, and delete removes a row by id.
 */
package com.go.RingStone.deep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB_Fav extends SQLiteOpenHelper {
	
	// 資料表的名稱
	private static final String TABLE_NAME = "todo_table";
	// 資料庫的名稱
	private static final String DATABASE_NAME = "db_fav";	
	// 資料庫的版本
	private static final int DATABASE_VERSION = 1;
	// 資料表中欄位的名稱 編號
	public static final String FIELD_id = "_id";
	// 資料表中欄位的名稱 內容
	public static final String FIELD_TEXT = "todo_text";
	// 資料表中欄位的名稱 聯絡人ID
	public static final String FIELD_TEXT2 = "todo_text2";
	// 資料表中欄位的名稱 更換或設定Ringtone為app可修改
	public static final String FIELD_ISApp = "todo_text3";
	
	// 建構子
	public ToDoDB_Fav(Context context) {
		// Passing a null cursor factory selects the default cursor; raising DATABASE_VERSION makes
		// the next open run onUpgrade, which discards every stored row.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// 當資料庫第一次被存取時
	// 呼叫 onCreate 產生所需要的資料表格(TABLE)
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQL指令：建立一個新資料表格的SQL語法
		String SQL_CREATE_TABLE = "CREATE TABLE " + 
					TABLE_NAME + " (" +
					FIELD_id + " INTEGER primary key autoincrement, " + 
					FIELD_TEXT + " text, " +
					FIELD_TEXT2 + " text, " +
					FIELD_ISApp + " text)";
		// 執行 SQL
		db.execSQL(SQL_CREATE_TABLE);
	}
	
	// 升級資料表結構
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 直接移除舊有資料
		String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
		// 執行  SQL
		db.execSQL(SQL_DROP_TABLE);
		// 重建資料表格
		onCreate(db);
	}
	
	// 讀取所有記事資料 按照最晚新增的在最上面
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		// Null projection and selection return every column of every row, so column 1 is
		// FIELD_TEXT, the index getFav reads.
		Cursor cursor = db.query(
				TABLE_NAME, null, null, null, null, null, FIELD_id + " desc");
		
		// 回傳 Cursor 物件
		return cursor;
	}
	
	// 新增參數指定的物件
	public long insert(String text,String text2,Boolean text3) {
		// 產生準備新增資料的 ContentValues 物件
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TEXT, text);
		cv.put(FIELD_TEXT2, text2);
		// A null Boolean is stored as NULL; db.insert returns -1 on failure instead of throwing.
		cv.put(FIELD_ISApp, text3);
		
		// 呼叫 insert 方法將資料寫入資料表格
		long row = db.insert(TABLE_NAME, null, cv);
		// 回傳主鍵值
		return row;
	}
	
	// 刪除參數指定編號的資料
	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();

		
		// 設定刪除資料條件為 _id=…
		String where = FIELD_id + " = ?";

		// 設定刪除資料条件的字串陣列
		String[] whereArgs = { Integer.toString(id) };
		
		// An id that matches no row deletes nothing and raises no error.
		db.delete(TABLE_NAME, where, whereArgs);
	}
	
	@Override
	public synchronized void close(){
		super.close();
	}
	
	
}
