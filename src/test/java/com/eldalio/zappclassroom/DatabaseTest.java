/*
 * Exercises the Database helper on a real SQLite file. Login keeps a single row in tbl_user. The
 * cached instance can be dropped with Database.clear and rebuilt from disk. A stored id of 0
 * counts as logged out. storedRows opens the file read-only on its own connection, so the row
 * count does not go through the helper under test.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.eldalio.zappclassroom.models.user;
import com.eldalio.zappclassroom.utilities.Database;

import org.junit.Test;

public class DatabaseTest extends AppTest {

    /**
     * Fills only the four fields these tests compare; every other field keeps its default.
     */
    private static user user(int id, String slId, String slUserId, String name) {
        user u = new user();
        u.setId(id);
        u.setSl_id(slId);
        u.setSl_user_id(slUserId);
        u.setSl_name(name);
        return u;
    }

    private long storedRows() {
        // try-with-resources closes this second connection as soon as the count is read.
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("sqlite.G9").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(file, "tbl_user");
        }
    }

    @Test
    public void loginReplacesThePreviousUserAndIsKeptAcrossRestarts() {
        Database db = Database.init(app);
        db.login(user(1, "101", "U101", "Asha Menon"));
        db.login(user(2, "102", "U102", "Bilal Khan"));
        // The second login replaces the first instead of adding a row.
        assertEquals(1, storedRows());
        // Dropping the singleton makes getInstance read the user back from the file, as after an
        // app restart.
        Database.clear();
        user back = Database.getInstance(app).getLoggedUser();
        assertEquals(2, back.getId());
        assertEquals("102", back.getSl_id());
        assertEquals("U102", back.getSl_user_id());
        assertEquals("Bilal Khan", back.getSl_name());
        assertTrue(Database.getInstance(app).isLoggedIn());
    }

    @Test
    public void logoutAndAStoredIdOfZeroCountAsLoggedOut() {
        Database db = Database.init(app);
        assertFalse(db.isLoggedIn());
        db.login(user(1, "101", "U101", "Asha Menon"));
        db.logout();
        assertFalse(db.isLoggedIn());
        assertNull(db.getLoggedUser());
        // With no stored user, getLoggedUserId returns the default passed in, here -1.
        assertEquals(-1, db.getLoggedUserId(-1));
        db.login(user(0, "101", "U101", "Asha Menon"));
        // A user whose id is 0 is stored by login, yet isLoggedIn still reports false.
        assertFalse(db.isLoggedIn());
    }

    @Test
    public void updateLoginDetailsChangesOnlyTheRowWithTheSameId() {
        Database db = Database.init(app);
        db.login(user(1, "101", "U101", "Asha Menon"));
        // No stored row has id 2, so this update changes nothing.
        db.updateLoginDetails(user(2, "102", "U102", "Bilal Khan"));
        assertEquals("Asha Menon", db.getLoggedUser().getSl_name());
        db.updateLoginDetails(user(1, "101", "U101", "Asha M."));
        assertEquals("Asha M.", db.getLoggedUser().getSl_name());
        assertEquals("101", db.getLoggedUser().getSl_id());
        assertEquals(1, db.getLoggedUser().getId());
        // Updates never add rows: even the update for the unknown id 2 left the count at one.
        assertEquals(1, storedRows());
    }
}
