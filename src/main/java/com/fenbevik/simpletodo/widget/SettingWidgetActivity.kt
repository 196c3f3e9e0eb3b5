package com.fenbevik.simpletodo.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import databinding.ActivitySettingWidgetBinding
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.common.TextColorEnum
import com.fenbevik.simpletodo.common.TextSizeEnum
import com.fenbevik.simpletodo.common.applyInsets
import com.fenbevik.simpletodo.common.getSystemBarStyle
import com.fenbevik.simpletodo.common.isDarkMode
import com.fenbevik.simpletodo.common.setLightSystemBars
import com.fenbevik.simpletodo.common.textColor
import com.fenbevik.simpletodo.common.widgetSettings
import com.fenbevik.simpletodo.isRtl
import preferences.ObjectPreferences
import model.TextColorModel
import model.TextSizeModel

class SettingWidgetActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingWidgetBinding

    /**
     * Back finishes the screen and removes its task on key-down, and consumes the event. The
     * matching key-up returns false without calling super, so the default back handling never
     * runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                finishAndRemoveTask()
                true
            } else false
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Stores the whole settings object under a single key, replacing the previous one, then asks
     * the widget provider to refresh.
     */
    private fun saveWidgetSettings(settings: DataSettingWidget) {
        ObjectPreferences(this).saveObject("KEY_WIDGET_SETTINGS", settings)
        TodoListWidgetProvider.requestRefresh(this)
    }

    /**
     * The toolbar's up arrow closes the screen the same way Back does, removing the task as well.
     */
    private fun setupToolbar() {
        binding.apply {
            toolbar.apply {
                setTitle(R.string.widgetSettings)
                setSupportActionBar(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
                setNavigationOnClickListener {
                    finishAndRemoveTask()
                }
            }
        }
    }

    private fun applyWindowInsets() {
        binding.root.applyInsets(
            padRight = 0,
            padBottom = 0
        )
        // 💡 AppBar → áp dụng cho status + horizontal (không đụng bottom)
        binding.appbar.applyInsets(
            padTop = 0,
            padLeft = 0,
            padRight = 0
        )
    }

    /**
     * The button's view id is the size model's id, so the checkedId that the group reports is
     * exactly the value stored in indexTextSize.
     */
    private fun createTextSizeButton(option: TextSizeModel): RadioButton {
        return RadioButton(this).apply {
            id = option.id
            layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, resources.getDimension(R.dimen.dp_8).toInt(), 0, resources.getDimension(R.dimen.dp_8).toInt())
            text = getString(option.labelRes)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_16))
            setTextColor(resolveTextColor(context = context))
            layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    /**
     * The view id is the color model's id, so the group's checkedId is saved directly as
     * indexTextColor.
     */
    private fun createColorButton(option: TextColorModel): RadioButton{
        return RadioButton(this).apply{
            id = option.id
            layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, resources.getDimension(R.dimen.dp_8).toInt(), 0, resources.getDimension(R.dimen.dp_8).toInt())
            text = getString(option.labelRes)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_16))
            setTextColor(resolveTextColor(context = context))
            layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    /**
     * Uses light grayish blue text in dark mode and 80% black otherwise. The same color is applied
     * to the option buttons and to the section titles.
     */
    private fun resolveTextColor(context: Context): Int = ContextCompat.getColor(
        context,
        if (isDarkMode) R.color.light_grayish_blue else R.color.black_alpha_80
    )

    private fun setupListeners() {
        binding.apply {
            opacitySeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, percent: Int, fromUser: Boolean) {
                    // Integer division floors progress to a multiple of 5, so 37 becomes 35.
                    // Setting 35 calls this method again, and 35 maps to itself, so the recursion
                    // stops after one step.
                    val finalPercent = (percent / 5) * 5
                    seekBar?.progress = finalPercent
                    percentText.text = String.format(getString(R.string.percent_widget), finalPercent)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Opacity is saved only when the drag ends, not on every step, so the widget is
                // refreshed once per drag.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    saveWidgetSettings(widgetSettings.copy(opacity =opacitySeekBar.progress))
                }

            })
            // opacityGroup holds the text size options. Each check saves the chosen size model id.
            opacityGroup.setOnCheckedChangeListener { group, checkedId ->
                saveWidgetSettings(widgetSettings.copy(indexTextSize = checkedId))
            }
            colorGroup.setOnCheckedChangeListener { group, checkedId ->
                saveWidgetSettings(widgetSettings.copy(indexTextColor = checkedId))
            }
        }
    }

    /**
     * Buttons are added in enum declaration order. They must exist before loadCurrentSettings
     * checks one by id.
     */
    private fun populateOptions() {
        binding.opacityGroup.apply {
            TextSizeEnum.values().map { it.textSizeModel }.forEach {
                addView(createTextSizeButton(it))
            }
        }
        binding.colorGroup.apply {
            TextColorEnum.values().map { it.textColorModel }.forEach {
                addView(createColorButton(it))
            }
        }
    }

    private fun loadCurrentSettings() {
        val settings = widgetSettings
        val titleColor = resolveTextColor(context = this)

        binding.opacityTitle.setTextColor(titleColor)
        binding.colorTitle.setTextColor(titleColor)
        binding.percentText.setTextColor(titleColor)
        binding.indexTitle.setTextColor(titleColor)
        // Set while no listener is attached, so the value is neither snapped to a multiple of 5
        // nor saved here.
        binding.opacitySeekBar.progress = settings.opacity
        binding.percentText.text = getString(R.string.percent_widget, settings.opacity.toString())
        binding.opacityGroup.check(settings.indexTextSize)
        // When no color has been saved, the default textColor is checked instead.
        binding.colorGroup.check(settings.indexTextColor ?: textColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge mode is enabled before super.onCreate, so the window is configured before
        // the content view is set.
        enableEdgeToEdge(navigationBarStyle = getSystemBarStyle())
        super.onCreate(savedInstanceState)
        binding = ActivitySettingWidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Each change is saved at once, so the launcher keeps the widget however this screen closes.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)))
        // The toolbar is set up first. Then the options are populated, the saved values are
        // loaded, and the listeners are attached, in that order, for the reasons given above.
        setupToolbar()
        populateOptions()
        loadCurrentSettings()
        setupListeners()
        window.setLightSystemBars(true)
        // Insets are applied last, after the content view and toolbar exist.
        applyWindowInsets()
    }
}
