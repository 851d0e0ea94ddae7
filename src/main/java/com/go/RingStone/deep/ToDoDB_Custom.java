/*
 * Wraps a small SQLite database, "db_cus", holding one table of rows with an autoincrement _id and
 * two text columns. Callers get every row through select(), add rows with insert(), and remove one
 * by its _id with delete(). Each call opens the database through the helper.
 */
package com.go.RingStone.deep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB_Custom extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;   //数据库版本
    private static final String DATABASE_NAME = "db_cus";//数据库名
    private static final String TABLE_NAME = "todo_table";//数据表名


    public static final String FIELD_Id = "todo_text2";
    public static final String FIELD_RingUrl = "todo_text";
    public static final String FIELD_id = "_id";
    
    //初始化数据库连接
    public ToDoDB_Custom(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {
      String sql = "CREATE TABLE " + TABLE_NAME +
                " (_id INTEGER primary key autoincrement, " +
                "todo_text text, " +
                "todo_text2 text)";
                        
        db.execSQL(sql);
    }
    //如果数据库版本变更，直接删除现有的表重新创建
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Any version change drops all stored rows before recreating the table.
      String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
    /*
     * 得到所有todolist
     * @return Cursor 返回的游标
     */
    public Cursor select() {
      SQLiteDatabase db = this.getReadableDatabase();
      // Sorting by _id ascending returns rows in insertion order.
      Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
                FIELD_id + " asc");
        return cursor;
    }
    
    /*
     * 插入数据
     * @return long 返回插入的ID
     */
    public long insert(String text, long text2) {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put(FIELD_RingUrl, text);
      // The long goes into a column declared text, so SQLite stores it as text under that column's
      // affinity.
      cv.put(FIELD_Id, text2);
        long row = db.insert(TABLE_NAME, null, cv);
        return row;
    }
    /*
     * 删除数据
     * @parma int _id 将被删除的id编号
     */
    public void delete(int _id) {
      SQLiteDatabase db = this.getWritableDatabase();
      String where = FIELD_id + " = ?";
      String[] whereValue = { Integer.toString(_id) };
      // The id is bound as a string argument; if no row matches, nothing is deleted.
      db.delete(TABLE_NAME, where, whereValue);
    }
    
    @Override
    public synchronized void close() {
      super.close();
    }
}
