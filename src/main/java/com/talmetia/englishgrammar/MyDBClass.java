/*
 * Gives access to a SQLite database that ships as an app asset named like the database. On
 * construction it works out the databases directory from the files directory and tries to open the
 * database there; if that fails it creates an empty one and overwrites it with the asset bytes.
 * Each query helper then gets a database from the helper, copies every row into a String array of
 * column strings, and closes it again. onCreate and onUpgrade do nothing, so the schema comes only
 * from the copied asset.
 */
package com.talmetia.englishgrammar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDBClass extends SQLiteOpenHelper{
	public static final String TABLE_SCORE = "tbl_score";
	public static final String TABLE_QUESTION = "tbl_question";
	public static final String TABLE_LEVEL = "ref_level_structure";
	public static final String TABLE_EXAM = "ref_exam_structure";
	
	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "englishgrammar";
	
	private String db_path;
	private Context context;

	public MyDBClass(Context _context){
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = _context;

		this.db_path = this.context.getFilesDir().getPath();
		// Swaps a trailing "files" for "databases/", e.g. "/data/user/0/app/files" becomes
		// "/data/user/0/app/databases/"; the trailing slash matters because DATABASE_NAME is
		// appended directly.
		this.db_path = this.db_path.replaceAll("files$", "databases/");
		Log.d("db_path", this.db_path);
		
		try {
			// Only an IOException is caught here; a failed copy surfaces as the Error thrown in
			// importIfNotExist, which passes through this catch.
			this.importIfNotExist();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

	/**
	 * Returns true only if the database file opens read-only; a missing or unreadable file raises
	 * an exception that is printed, leaving checkDB null.
	 */
	public boolean checkExist(){
		SQLiteDatabase checkDB = null;
		    
		try{
			checkDB = SQLiteDatabase.openDatabase(this.db_path + DATABASE_NAME, null,SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
			e.printStackTrace();
		}catch(Exception ep){
			ep.printStackTrace();
		}
		        
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}
	
	public void importIfNotExist() throws IOException{
		if(!this.checkExist()){
			// Makes SQLiteOpenHelper create the databases directory and an empty database file, so
			// the FileOutputStream in copyDatabase has a directory to write into.
			this.getReadableDatabase();

			try {
				this.copyDatabase();
			} catch (IOException e) {
				// Turns the checked IOException into an unchecked Error, so a failed copy is not
				// hidden by the caller's catch.
				throw new Error("Error copying database");
			}
		}
	}

	private void copyDatabase() throws IOException{
		//Open your local db as the input stream
		InputStream myInput = this.context.getAssets().open(DATABASE_NAME);
		 
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(this.db_path + DATABASE_NAME);
		 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[4096];
		int length;
		// read returns -1 at end of stream, so the loop ends there; each pass writes only the
		// bytes actually read.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// Closes the handle opened by getReadableDatabase, so later calls reopen the file that now
		// holds the copied data.
		this.close();
	}
	
	
	/**
	 * Passes its arguments to SQLiteDatabase.query and returns rows by columns, e.g. 3 rows of 2
	 * columns give String[3][2]; no rows give an empty array, and any exception gives null.
	 */
	public String[][] selectData(String table,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy,String limit ){
		String [][] arrData = null;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy,limit);	
			
			if (cursor != null) {				
				cursor.moveToFirst();
				int row_num = 0;
				arrData = new String[cursor.getCount()][cursor.getColumnCount()];
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					for(int i=0;i<cursor.getColumnCount();i++){
						// getString reads every column as text; SQL NULL values come back as null
						// entries.
						arrData[row_num][i] = cursor.getString(i);
					}
					cursor.moveToNext();
					row_num++;
				}
			}
			cursor.close();
			db.close();
		}
		catch(Exception e){
			Log.e("Cursor", "error exception "+e.getMessage());
			return null;
		}
		
		return arrData;
	}
	
	public void mockupData(){
		try{
			SQLiteDatabase db = this.getWritableDatabase();

			// Sets got_score to 5 on every score row whose exam_structure_id is below 3, e.g. ids
			// 1 and 2.
			db.execSQL("UPDATE tbl_score SET got_score=5 WHERE exam_structure_id<3");
			db.close();
		}
		catch(Exception e){
			Log.e("mockupData", "error exception "+e.getMessage());
		}
	}
	
	/**
	 * Runs q as raw SQL with no bind arguments and converts the cursor the same way as selectData.
	 */
	public String[][] rawQuery(String q){

		try{
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(q, null);
			String [][] arrData = null;
			
			if (cursor != null) {				
				cursor.moveToFirst();
				int row_num = 0;
				arrData = new String[cursor.getCount()][cursor.getColumnCount()];
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					for(int i=0;i<cursor.getColumnCount();i++){
						arrData[row_num][i] = cursor.getString(i);
					}
					cursor.moveToNext();
					row_num++;
				}
			}
			cursor.close();
			db.close();
			return arrData;
		}
		catch(Exception e){
			Log.e("rawQuery", "error exception "+e.getMessage());
		}

		return null;
	}
	
	/**
	 * Returns 1 whenever update completes, even if no rows matched, and 0 if any exception is
	 * thrown.
	 */
	public int updateData(String table,ContentValues values,String whereClause,String[] whereArgs){
		try{		
			SQLiteDatabase db = this.getWritableDatabase();
			db.update(table, values,whereClause,whereArgs);
			db.close();
			return 1;
		}
		catch (Exception e) {
			Log.e("CLEAR SCORE", "error exception "+e.getMessage());
			return 0;			
		}
		
	}	

}
