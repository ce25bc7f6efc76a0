/*
 * Names the SQLite database, its version, its table and two text columns, plus a CREATE statement
 * whose IF NOT EXISTS lets it run against an existing table.
 */
package com.weltetro.db;

public class DBConstant {

    public static final int DB_VERSION = 1;
    public static final String USER_DB_NAME = "ltusersdktablename";
    public static final String TABLE_NAME = "usertable";
    public static final String USER_NAME = "account";
    public static final String USER_PWD = "password";
    public static final String USER_SQL = "create table IF NOT EXISTS "
            + TABLE_NAME + "(_id integer primary key autoincrement" +
            "," + USER_NAME + " text," + USER_PWD + " text)";

}
