package com.fenbevik.simpletodo.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.TodoStore
import com.fenbevik.simpletodo.db.DataTodo
import com.fenbevik.simpletodo.makeStatusBarTransparent
import com.fenbevik.simpletodo.showKeyboardDelayed
import databinding.ActivityAddTodoBinding

class AddTodoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddTodoBinding

    /**
     * With nonRoot false, moveTaskToBack acts only when this activity is the task root, which the
     * widget's NEW_TASK plus CLEAR_TASK launch provides.
     */
    private fun clearAndMinimize() {
        val text = binding.edtInputTodo.text
        if (!text.isNullOrEmpty()) {
            binding.edtInputTodo.setText("")
        }
        moveTaskToBack(false)
    }

    private fun setupListeners() {
        binding.edtInputTodo.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveTodo()
                true
            } else false
        }

        binding.root.setOnClickListener {
            clearAndMinimize()
        }
    }

    private fun saveTodo() {
        val todoText = binding.edtInputTodo.text.toString()
        // Blank input stops here, so nothing is stored and the screen stays open.
        if (todoText.isEmpty()) return
        
        val todoDb = DataTodo().apply { setSortOrder(1L); setText(todoText) }

        if (todoText.isNotEmpty()) {
            TodoStore.insertTodo(this@AddTodoActivity, todoDb)
        }

        TodoStore.incrementSortOrders(this@AddTodoActivity)

        // Update widget to reflect the new state
        TodoListWidgetProvider.requestRefresh(this)
        clearAndMinimize()
    }

    private fun setupWindow() {
        window.setBackgroundDrawableResource(R.color.black_alpha_25)
        window.makeStatusBarTransparent()
    }

    /**
     * Back is consumed on key down, and key up returns false without calling super, so the default
     * Back handling that would finish the activity never runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                clearAndMinimize()
                return true
            }
            return false
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddTodoBinding.inflate(layoutInflater)
        setupWindow()
        setContentView(binding.root)
        binding.edtInputTodo.showKeyboardDelayed()
        setupListeners()
    }

    /**
     * The dim backdrop is removed while paused and restored on resume, so it shows only while the
     * activity is in front.
     */
    override fun onPause() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        super.onPause()
    }

    override fun onResume() {
        window.setBackgroundDrawableResource(R.color.black_alpha_25)
        super.onResume()
    }
}
