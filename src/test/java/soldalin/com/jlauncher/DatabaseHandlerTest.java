/*
 * Checks DatabaseHandler under Robolectric by writing shortcut rows, reading them back through
 * getAllshortcut as a name-to-position map and comparing counts.
 */
package soldalin.com.jlauncher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /**
     * A later row with the same name overwrites an earlier one in this map, so it suits tests
     * whose names are distinct.
     */
    private Map<String, Integer> rows() {
        Map<String, Integer> rows = new HashMap<>();
        for (DatabaseHandler.shortCutInfo info : db.getAllshortcut()) {
            rows.put(info.name, info.position);
        }
        return rows;
    }

    @Test
    public void insertedAndAddedRowsComeBackAndAreCounted() {
        AppsDetail app = new AppsDetail();
        app.name = "com.example.mail";
        // insertPre takes the package name directly, while addShortcut takes it from the
        // AppsDetail. The exact-map assert below expects only these two rows, so each test must
        // start on an empty table.
        db.insertPre("com.example.clock", 1);
        db.addShortcut(app, 3);

        Map<String, Integer> expected = new HashMap<>();
        expected.put("com.example.clock", 1);
        expected.put("com.example.mail", 3);
        assertEquals(expected, rows());
        assertEquals(Integer.valueOf(2), db.getShortcutCount());
    }

    @Test
    public void updatePosMovesOneRowAndDeleteShortcutRemovesOne() {
        db.insertPre("com.example.clock", 1);
        db.insertPre("com.example.mail", 2);

        // Only the named row changes, and mail stays at 2.
        db.updatePos("com.example.clock", 4);
        assertEquals(Integer.valueOf(4), rows().get("com.example.clock"));
        assertEquals(Integer.valueOf(2), rows().get("com.example.mail"));

        db.deleteShortcut("com.example.mail");
        assertEquals(1, rows().size());
        assertEquals(Integer.valueOf(1), db.getShortcutCount());
    }
}
