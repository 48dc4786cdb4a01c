/*
 * Keeps the signed-in user's record in a local SQLite table and reaches it through one shared
 * Database instance held in a static field. init, getInstance or checkData create or refresh that
 * instance. login, updateLoginDetails and logout write the user row, while getLoggedUser,
 * getLoggedUserId and isLoggedIn read it back. The nested open helper builds the CREATE TABLE text
 * from parallel column and type arrays. clear closes everything and drops the shared instance,
 * after which getInstance() returns null until init or getInstance(Context) runs again.
 */
package com.eldalio.zappclassroom.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldalio.zappclassroom.models.user;

public class Database {

    private static final String TBL_USER ="tbl_user";
    private static final String CLM_ID = "clmid";
    private static final String CLM_USERID ="Uid";
    private static final String CLM_USERNAME ="UserName";
    private static final String CLM_SL_ID ="SlID";
    private static final String CLM_IMAGE_PATH = "ImagePath";
    private static final String CLM_IMAGE_NAME = "ImageName";

    private SqliteDatbase openHelper;
    private SQLiteDatabase db;
    /**
     * Shared instance that every static method reads or replaces; it is null before the first init
     * or getInstance(Context) and after clear.
     */
    private static Database database;

    private Database(Context context) {
        openHelper = new SqliteDatbase(context);
        // Opening a writable database here makes the helper create the file, and call onCreate,
        // when the database does not exist yet.
        db = openHelper.getWritableDatabase();
    }



    /**
     * Initializing Database class
     *
     * @param context
     * @return Database object
     */
    public static Database init(Context context) {
        // Unlike getInstance(Context), this always builds a new instance and replaces any earlier
        // one.
        database = new Database(context);
        return database;
    }

    public static Database getInstance(Context context) {
        if (database == null)
            database = new Database(context);
        return database;
    }

    /**
     * Returns, a Database object if one was initialized before, so we don't
     * have to call
     * {@link Database#init(android.content.Context) init}.
     *
     * @return a Database object
     */
    public static Database getInstance() {
        // Runs onCreate by hand so the table exists even when the database file was already there;
        // it returns null if nothing was initialized.
        if (database != null) {
            database.openHelper.onCreate(database.openHelper
                    .getWritableDatabase());
        }
        return database;
    }

    public static void checkData() {
        if (database != null) {
            database.openHelper.onCreate(database.openHelper
                    .getWritableDatabase());
            // Also replaces the stored handle with the one the helper returns now, so later
            // queries go through it.
            database.db = database.openHelper.getWritableDatabase();
        }
    }

    /**
     * Clears up database's resources
     */
    public static void clear() {
        if (database != null) {
            // Each close has its own guard so a failure in the first still lets the second run and
            // the fields get nulled.
            try {
                database.openHelper.close();
            } catch (Exception e) {
            }
            try {
                database.db.close();
            } catch (Exception e) {
            }
            database.openHelper = null;
            database.db = null;
        }
        database = null;
    }

    public static void closeCursor(Cursor c) {
        // Any exception is swallowed, including the NullPointerException a null cursor would
        // raise.
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    private void delete(String table) {
        delete(table, null, null);
    }

    private void delete(String table, String where, String[] whereArgs) {
        db.delete(table, where, whereArgs);
    }

    public void login(user refUserDetails){
        // Clearing the table first leaves at most one row, so getLoggedUser reads the latest
        // login.
        delete(TBL_USER);
        db.insert(TBL_USER,null,getCvForLogin(refUserDetails));
    }


    public boolean isLoggedIn(){
        // A missing row yields the default -1, and a stored id of 0 or below also counts as logged
        // out; a stored id of 5 gives true.
        return getLoggedUserId(-1) > 0;
    }

    public int getLoggedUserId(int defaultVal){
        user refLoggedUserDetails = getLoggedUser();
        return refLoggedUserDetails != null ? refLoggedUserDetails.getId() : defaultVal;
    }
    public user getLoggedUser(){
        Cursor curLoggedUser = db.query(TBL_USER,null,null,null,null,null,null,null);
        // No row means nobody is logged in, so null is returned rather than an empty user.
        if (curLoggedUser.getCount() == 0) {
            Database.closeCursor(curLoggedUser);
            return null;
        }
        user refLoggedUserDetails = new user();
        if (curLoggedUser.moveToFirst()){
            // Reads by column position, so the column order in getCreateTableSql must stay id, Uid,
            // UserName, SlID.
            refLoggedUserDetails.setId(curLoggedUser.getInt(0));
            refLoggedUserDetails.setSl_user_id(curLoggedUser.getString(1));
            refLoggedUserDetails.setSl_name(curLoggedUser.getString(2));
            refLoggedUserDetails.setSl_id(curLoggedUser.getString(3));

            Database.closeCursor(curLoggedUser);
            return refLoggedUserDetails;
        }
        Database.closeCursor(curLoggedUser);
        // Reached only if moveToFirst fails despite a nonzero count; the user then keeps its unset
        // fields.
        return refLoggedUserDetails;
    }

    public void updateLoginDetails(user refUserDeatils){
        ContentValues refCv = getCvForLogin(refUserDeatils);
        // The id only selects the row in the where clause and is not rewritten; an id that matches
        // no row changes nothing.
        refCv.remove(CLM_ID);
        db.update(TBL_USER,refCv,String.format("%s=?", CLM_ID),
                new String[]{String.valueOf(refUserDeatils.getId())});
    }

    public void logout(){
        delete(TBL_USER);
    }

    /**
     * Maps the user's fields onto column names; login inserts these values and updateLoginDetails
     * updates with them.
     */
    private ContentValues getCvForLogin(user refLoginDetails){
        ContentValues refCvForInsert = new ContentValues();
        refCvForInsert.put(CLM_ID,refLoginDetails.getId());
        refCvForInsert.put(CLM_USERID,refLoginDetails.getSl_user_id());
        refCvForInsert.put(CLM_USERNAME,refLoginDetails.getSl_name());
        refCvForInsert.put(CLM_SL_ID,refLoginDetails.getSl_id());
        return refCvForInsert;
    }


    public static class SqliteDatbase extends SQLiteOpenHelper {

        /**
         * File name of the database the helper opens.
         */
        private static final String DB_NAME = "sqlite.G9";
        private static final int DB_VERSION =1;
        /**
         * Type codes passed to getCreateTableSql and turned into SQL type names by
         * getStringForType.
         */
        private static final int TYPE_STRING = 0;
        private static final int TYPE_INT = 1;
        private static final int TYPE_TEXT = 2;
        private static final int TYPE_LONG = 3;
        private static final int TYPE_FLOAT = 4;
        private static final int TYPE_BOOLEAN = 5;
        private static final int TYPE_DATETIME = 6;
        private static final int TYPE_BLOB = 7;
        private Context context;

        public SqliteDatbase(Context context) {
            super(context,DB_NAME,null,DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // The context serves as a one-time flag: it is cleared after the first run, so later
            // calls from getInstance() or checkData do nothing.
            if (context == null)
                return;

            context = null;
            // The type array has four entries but only three columns, so the last entry is never
            // read; the id column gets its type inside getCreateTableSql.
            sqLiteDatabase.execSQL(getCreateTableSql(TBL_USER, new String[] {
                    CLM_USERID, CLM_USERNAME, CLM_SL_ID},
                    new int[] { TYPE_STRING, TYPE_STRING, TYPE_STRING, TYPE_STRING }));
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }

        private String getCreateTableSql(String table, String[] cols, int[] type) {
            StringBuilder str = new StringBuilder();
            // For the user table this yields CREATE TABLE IF NOT EXISTS tbl_user (clmid INT(500)
            // ,Uid VARCHAR(255),UserName VARCHAR(255),SlID VARCHAR(255)).
            str.append("CREATE TABLE IF NOT EXISTS ");
            str.append(table);
            str.append(" (");
            str.append(CLM_ID);
            // The id column is always first and typed here, ahead of the columns passed in.
            str.append(" INT(500)").append(" ,");
            for (int i = 0, length = cols.length; i < length; i++) {
                str.append(cols[i]).append(" ");
                str.append(getStringForType(type[i])).append(",");
            }
            if (cols.length > 0) {
                // Drops the comma after the last column before closing the list.
                str.deleteCharAt(str.length() - 1);
                str.append(")");
            }
            return str.toString();
        }

        private String getStringForType(int type) {
            // SQLite keeps these declared names only to choose type affinity, so the sizes in
            // parentheses do not limit the stored values.
            switch (type) {
                case TYPE_INT:
                    return "INT(50)";
                case TYPE_STRING:
                    return "VARCHAR(255)";
                case TYPE_TEXT:
                    return "TEXT";
                case TYPE_LONG:
                    return "BIGINT(20)";
                case TYPE_FLOAT:
                    return "FLOAT";
                case TYPE_BOOLEAN:
                    return "INT(1)";
                case TYPE_DATETIME:
                    return "DATETIME";
                case TYPE_BLOB:
                    return "TEXT";
            }
            // Unknown codes fall back to the string type.
            return "VARCHAR(255)";
        }

    }
}
