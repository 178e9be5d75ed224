/*
 * Exercises the database helpers from table creation to queries. A factory builds a
 * BasicSQLiteHelper for "test.db" at version 1 and registers UserDao, whose createDao builds
 * T_USER from DataColumn definitions through DBTableHelper. The test then checks that
 * DBUtilFactory hands back one shared instance per factory class. It also checks that replace on
 * an existing user_id overwrites that row, that omitted columns get their defaults, and that an
 * implicit _id column lets rows be deleted in insertion order.
 */
package com.dravilix.base.utils.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBUtilTest {

    public static class UserDao implements IDatabaseDao {
        @Override
        public void createDao(SQLiteDatabase db) {
            List<DataColumn> columns = new ArrayList<DataColumn>();
            // Only user_id passes a fifth argument, true. The two replaces of id 7 end in a single
            // row, so this makes user_id the key that replace matches on.
            columns.add(new DataColumn("user_id", DataColumn.DataType.INTEGER, 0, false, true));
            // The third argument is the column default: row 8 is stored without a name and reads
            // back "nobody", and its page reads back 1.
            columns.add(new DataColumn("name", DataColumn.DataType.TEXT, "nobody", false));
            columns.add(new DataColumn("page", DataColumn.DataType.INTEGER, 1, true));
            DBTableHelper.createTable(db, "T_USER", columns);
        }

        @Override
        public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static class Factory implements ISQLiteHelperFactory {
        @Override
        public BasicSQLiteHelper createSQLiteHelper(Context context, Object... val) {
            BasicSQLiteHelper helper = new BasicSQLiteHelper(context, "test.db", null, 1);
            helper.registerDao(UserDao.class);
            return helper;
        }
    }

    /**
     * Leaves the name out entirely when it is null, so the column default applies instead of a
     * stored null.
     */
    private static ContentValues user(long id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", id);
        if (name != null) {
            cv.put("name", name);
        }
        return cv;
    }

    @Test
    public void createdTableKeepsRowsByKeyWithDefaultsAndImplicitId() {
        DBUtil db = DBUtilFactory.getDBUtil(RuntimeEnvironment.getApplication(), Factory.class);
        // The same factory class yields the same DBUtil, so both calls share one open database.
        assertSame(db, DBUtilFactory.getDBUtil(RuntimeEnvironment.getApplication(), Factory.class));

        db.replace("T_USER", null, user(7, "ann"));
        db.replace("T_USER", null, user(7, "bob"));   // same key: replaces
        db.insert("T_USER", null, user(8, null));      // name and page take their defaults
        db.insert("T_USER", null, user(9, "cid"));

        Cursor c = db.query("T_USER", null, "user_id=?", new String[]{"7"}, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("bob", c.getString(c.getColumnIndex("name")));
        c.close();
        c = db.query("T_USER", null, "user_id=?", new String[]{"8"}, null, null, null, null);
        c.moveToFirst();
        assertEquals("nobody", c.getString(c.getColumnIndex("name")));
        assertEquals(1, c.getInt(c.getColumnIndex("page")));
        c.close();

        // The implicit _id column lets callers delete the oldest rows.
        int deleted = db.delete("T_USER", "_id IN (SELECT _id FROM T_USER ORDER BY _id LIMIT 2)", null);
        assertEquals(2, deleted);
        c = db.rawQuery("SELECT user_id FROM T_USER", null);
        c.moveToFirst();
        assertEquals(9, c.getInt(0));
        assertEquals(1, c.getCount());
        c.close();
    }
}
