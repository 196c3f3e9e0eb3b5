package com.fenbevik.simpletodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenbevik.simpletodo.db.DBATodo;
import com.fenbevik.simpletodo.db.DataTodo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules the list jobs rest on, driven through the screen helpers of MainScreenTest. */
@RunWith(RobolectricTestRunner.class)
public class TodoRulesTest {
    final MainScreenTest s = new MainScreenTest();

    @Before
    public void setUp() {
        s.setUp();
    }

    @After
    public void tearDown() {
        s.tearDown();
    }

    /** Empty field: add only focuses it and opens the keyboard, Next stores nothing, an edit emptied by Next deletes its row. */
    @Test
    public void emptyFieldStoresNothing() {
        s.seed("milk", 2, false);
        s.start();
        InputMethodManager imm = (InputMethodManager) s.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        s.add("");
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(s.field().hasFocus());
        assertEquals("milk", s.stored());
        s.next("");
        assertEquals("milk", s.stored());
        assertEquals("milk", s.shown());
        MainScreenTest.tap(s.row(0).binding.todoText);
        s.next("");
        assertEquals("", s.stored());
        assertEquals("", s.shown());
    }

    /** Sort order: undo after a later add puts the row back at its place among the shifted rows. */
    @Test
    public void undoAfterAddKeepsPlace() {
        s.seed("a", 2, false);
        s.seed("b", 3, false);
        s.seed("c", 4, false);
        s.start();
        s.swipe(0, -0.8f);
        s.add("d");
        s.undo();
        assertEquals("d,a,b,c", s.stored());
        assertEquals("d,a,b,c", s.shown());
    }

    /** Old store's bulk insert: it returns the rows stored, and 0 when a duplicate id rolls the whole batch back. */
    @Test
    public void bulkInsertCountsStoredRows() {
        DBATodo db = new DBATodo(s.ctx);
        db.loadDataBase();
        db.deleteAll();
        assertEquals(2, db.insert(new ArrayList<>(Arrays.asList(new DataTodo(1, "a", 0, 0, 0, 1), new DataTodo(2, "b", 0, 0, 0, 2)))));
        assertEquals(0, db.insert(new ArrayList<>(Arrays.asList(new DataTodo(3, "c", 0, 0, 0, 3), new DataTodo(1, "d", 0, 0, 0, 4)))));
        assertEquals(2, db.findAll().size());
        db.closeDataBase();
    }
}
