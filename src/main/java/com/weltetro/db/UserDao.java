/*
 * Stores and reads account name and password pairs in one SQLite table through DBOpenHelper. Each
 * insert, delete and query opens the database, does one operation and closes it again. getInstance
 * offers a shared instance, though the constructor is also public.
 */
package com.weltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class UserDao {

    private DBOpenHelper mHelper;
    private static UserDao sInstance;

    public UserDao(Context context) {
        mHelper = new DBOpenHelper(context);
    }

    public static UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    public void init() {
        // Opening the database here makes DBOpenHelper run onCreate early, so the table exists
        // before the first read or write.
        mHelper.getReadableDatabase();
    }

    /**
     * Nothing prevents duplicates: each call adds a new row with a fresh _id.
     */
    public void insert(String name, String pwd) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBConstant.USER_NAME, name);
        values.put(DBConstant.USER_PWD, pwd);
        db.insert(DBConstant.TABLE_NAME, null, values);
        db.close();
    }

    public void delete() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete(DBConstant.TABLE_NAME, null, null);
        db.close();
    }

    public User query() {

        SQLiteDatabase db = mHelper.getReadableDatabase();

        String columns[] = new String[]{DBConstant.USER_NAME, DBConstant.USER_PWD};
        Cursor cursor = db.query(DBConstant.TABLE_NAME, columns, null, null, null, null, null);
        User user = new User();
        // With no ORDER BY, the first row is whichever the cursor yields; an empty table returns a
        // User with null fields, never a null User.
        if (cursor.moveToFirst()) {
            user.account = cursor.getString(0);
            user.password = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return user;
    }


    public class User implements Serializable {
        public String account;
        public String password;

        @Override
        public String toString() {
            return "User{" +
                    "name='" + account + '\'' +
                    ", pwd='" + password + '\'' +
                    '}';
        }
    }
}
