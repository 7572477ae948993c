/*
 * Checks the change notices that SqlParserManager logs at INFO under its own tag, collected
 * through ShadowLog. Reflection reaches private static fields for two jobs: seeding a column
 * filter on photos and the trigger column _id, and draining the executor on which parsing and
 * notifying run. Statements carry a connection id, and notices for a connection inside a
 * transaction wait for its commit.
 */
package com.miui.gallery.db.sqlite3;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Nothing in the project registers table filters, so the test seeds them the way a registration
 * would, then reads the notifications from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlParserManagerTest {

    /**
     * Reads a private static field by name; a renamed field fails the test with
     * NoSuchFieldException.
     */
    private static Object field(String name) throws Exception {
        Field field = SqlParserManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Waits for the tasks queued so far and for those they queue in turn. */
    private static void drain() throws Exception {
        ExecutorService executor = (ExecutorService) field("executor");
        // With a single worker, each empty task returns only after the tasks queued before it; the
        // second one also covers tasks that the first batch queued.
        executor.submit(() -> { }).get();
        executor.submit(() -> { }).get();
    }

    private static List<String> notified() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SqlParserManager")) {
            // Only INFO items count as notices; clearing afterwards makes each call return just
            // what arrived since the previous one.
            if (item.type == Log.INFO) {
                out.add(item.msg);
            }
        }
        ShadowLog.clear();
        return out;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void filteredChangesNotifyAtOnceOrAtCommit() throws Exception {
        Set<String> columns = new HashSet<>();
        columns.add("title");
        ((Map<String, Set<String>>) field("tableFilters")).put("photos", columns);
        ((Set<String>) field("triggerColumns")).add("_id");
        SqlParserManager manager = SqlParserManager.INSTANCE;
        ShadowLog.clear();

        // Only this statement notifies: it sets the filtered column title and lists ids 5 and '6',
        // both reported as numbers. A size-only update, an unfiltered table and a SELECT produce
        // nothing.
        manager.parseSql(1, "UPDATE photos SET title = 'a', size = 2 WHERE _id IN (5, '6')");
        manager.parseSql(1, "UPDATE photos SET size = 1 WHERE _id = 7");
        manager.parseSql(1, "DELETE FROM albums WHERE _id = 1");
        manager.parseSql(1, "SELECT * FROM photos");
        drain();
        assertEquals(List.of("ChunkSQLNotify(type=UPDATE, actionsIds=[5, 6], tableName=photos, tableColumns=[title])"), notified());

        manager.beginTransaction(2);
        // The bound values fill the placeholders, so id 9 is reported; the same DELETE with no
        // bound value adds no notice.
        manager.parseBoundSql(2, "DELETE FROM photos WHERE _id = ? AND name = ?", new Object[] {9L, "O'Neil"});
        manager.notifyInsert(2, 3L, "photos");
        manager.parseBoundSql(2, "DELETE FROM photos WHERE _id = ?", new Object[0]);
        drain();
        assertEquals(List.of(), notified());
        manager.endTransaction(2);
        manager.commitTransaction(2);
        drain();
        // A bound statement is parsed in a task of its own, queued behind the insert notice.
        assertEquals(List.of("ChunkSQLNotify(type=INSERT, actionsIds=[3], tableName=photos, tableColumns=null)",
                "ChunkSQLNotify(type=DELETE, actionsIds=[9], tableName=photos, tableColumns=null)"), notified());

        // A transaction ended without a commit is dropped, and later changes are sent at once.
        manager.beginTransaction(3);
        manager.parseSql(3, "UPDATE photos SET title = 'b' WHERE _id = 8");
        manager.endTransaction(3);
        manager.parseSql(3, "UPDATE photos SET title = 'c' WHERE _id = 4");
        drain();
        assertEquals(List.of("ChunkSQLNotify(type=UPDATE, actionsIds=[4], tableName=photos, tableColumns=[title])"), notified());
    }
}
