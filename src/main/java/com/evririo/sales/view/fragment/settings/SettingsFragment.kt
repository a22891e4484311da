/*
 * Builds the settings overlay with three rows: a biometrics row that is hidden, a language picker
 * and a picker for download categories. onViewCreated wires the close button and then runs the
 * setup methods, which use requireView, so they can only run once the view exists. Each visible
 * row uses setTextAndValue to show a bold title over a smaller line in the secondary color. Both
 * pickers are dialogs that keep the user's choice locally and act only on OK: the language picker
 * applies the locale and recreates the activity, and the download picker writes three settings
 * flags, refreshes FileListData and relabels its button.
 */
package com.evririo.sales.view.fragment.settings

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.evririo.kutils.LocaleHelper
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.resolveThemeColor
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.kutils.spanned.CustomTypefaceSpan
import com.evririo.kutils.spanned.SpannedBuilderContext
import com.evririo.sales.Application
import com.evririo.sales.R
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.DivisionTranslation
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.downloader.FileListItem
import com.evririo.sales.util.glide.setImageAsync
import com.google.android.material.button.MaterialButton

class SettingsFragment : OverlayFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing pops this overlay through OverlayFragment's removeTopFragment.
        view.findViewById<TextView>(R.id.settings_close).setOnClickListener {
            removeTopFragment()
        }
        setupBiometrics()
        setupLanguage()
        setupDownload()
    }

    private fun TextView.setTextAndValue(@StringRes title:Int, value:CharSequence) {
        setTextAndValue(getText(title), value)
    }

    /**
     * With an empty value only the bold title is set, with no newline, so the language row shows
     * just its title when there is no current translation.
     */
    private fun TextView.setTextAndValue(title:CharSequence, value:CharSequence) {
        val secondaryColor = requireContext().resolveThemeColor(android.R.attr.textColorSecondary)
        val spanned = SpannedBuilderContext("")
        spanned.withSpan(StyleSpan(Typeface.BOLD)) { builder.append(title) }
        if (value.isNotEmpty()) {
            spanned.newline()
            // The nested withSpan calls each record the same start before appending, so size,
            // color and typeface all cover exactly the value text.
            spanned.withSpan(RelativeSizeSpan(0.85f)) {
                withSpan(ForegroundColorSpan(secondaryColor)) {
                    // Uses the view's own typeface family in NORMAL style, so the value line
                    // matches the button font without bold.
                    withSpan(CustomTypefaceSpan(Typeface.create(this@setTextAndValue.typeface, Typeface.NORMAL))) {
                        append(value)
                    }
                }
            }
        }
        text = spanned.builder
    }

    // Applies the span to whatever the block appends, if anything was appended.
    private inline fun SpannedBuilderContext.withSpan(what: Any, block: SpannedBuilderContext.() -> Unit) {
        val start = builder.length
        block()
        if (builder.length > start) {
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended after this point, such as the newline
            // and value after the title, does not take on the span.
            builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setupBiometrics() {
        val settings = Application.INSTANCE.settings
        requireView().findViewById<FrameLayout>(R.id.settings_fingerprint_layout).apply {
            // The row is always hidden here, so the fingerprint handlers below only take effect if
            // the row is shown elsewhere.
            setVisibleIf(false)
        }
    }

    private fun onFingerprintRowClick(view: View) {
        // Clicking the row toggles the switch, as if the switch itself had been tapped.
        requireView().findViewById<SwitchCompat>(R.id.settings_fingerprint_switch)
            .performClick()
    }

    private fun onFingerprintSwitchChanged(
        settings: Application.Settings,
        button: CompoundButton,
        value: Boolean,
    ) {
        settings.requireBiometrics = value
    }

    private fun setupLanguage() {
        // A null division counts as zero translations, so the row is hidden unless there are at
        // least two to choose from.
        val count = Divisions.current()?.translations?.size ?: 0
        if (count > 1) {
            val currentTranslation = Divisions.currentTranslation()
            val value = currentTranslation?.language ?: ""
            requireView().findViewById<MaterialButton>(R.id.settings_language_btn).apply {
                setTextAndValue(R.string.menu_changelanguage, value)
            }
            requireView().findViewById<MaterialButton>(R.id.settings_language_btn).apply {
                setOnClickListener { showLanguagePickPopup() }
            }
        } else {
            requireView().findViewById<MaterialButton>(R.id.settings_language_btn).also {
                it.visibility = View.GONE
            }
        }
    }

    private fun showLanguagePickPopup() {
        val translations = Divisions.current()?.translations ?: emptyList()
        // indexOf returns -1 when the current translation is missing from the list, so no radio is
        // checked at first and OK does nothing until a row is picked.
        val currentSelected = translations.indexOf(Divisions.currentTranslation())
        var selected = currentSelected

        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        translations.forEach { translation ->
            createLanguageButton(translation, layout).apply {
                setOnClickListener {
                    // Children are added in the same order as translations, so the child index
                    // doubles as the index into translations.
                    selected = layout.indexOfChild(it)
                    updateSelected(layout, selected)
                }
            }.let { layout.addView(it) }
        }
        updateSelected(layout, selected)
        AlertDialog.Builder(requireContext())
            .setView(layout)
            .setNegativeButton(R.string.button_cancel) { _, _ -> }
            .setPositiveButton(R.string.button_ok) { _, _ ->
                if (selected != currentSelected) {
                    setLocale(translations[selected].languageCode)
                }
            }
            .show()
    }

    private fun updateSelected(layout: LinearLayout, selected: Int) {
        // Checks only the child at selected and unchecks the rest, so the radios act as a single
        // choice; -1 leaves all unchecked.
        repeat(layout.childCount) {
            layout.getChildAt(it)
                .findViewById<RadioButton>(R.id.language_checkbox)
                .isChecked = it == selected
        }
    }

    private fun createLanguageButton(translation: DivisionTranslation, container: ViewGroup): View {
        val inflater = LayoutInflater.from(container.context)
        return inflater.inflate(R.layout.fragment_settings_language_item, container, false).apply {
            findViewById<TextView>(R.id.language_title).setText(translation.language)
            findViewById<ImageView>(R.id.language_icon).setImageAsync(translation.languageIcon)
        }
    }

    private fun setLocale(lang: String) {
        // context is nullable here and is passed on as it is to LocaleHelper.
        LocaleHelper.setLocale(context, lang)
        if (Divisions.selectedLanguage != lang) {
            Divisions.selectedLanguage = lang
        }
        // Recreating the activity reloads resources so the new locale appears on screen, including
        // this fragment's labels.
        activity?.recreate()
    }

    private fun setupDownload() {
        // The label is built before the click listener is set, so the button shows the current
        // choices as soon as it appears.
        updateDownloadButton()

        requireView().findViewById<MaterialButton>(R.id.settings_download_btn).apply {
            setOnClickListener { openDownloadOptions() }
        }
    }

    private fun openDownloadOptions() {
        val fileList = FileListData.fileListItems
        val groups = FileListData.groupFileListItems(fileList)
        val settings = Application.INSTANCE.settings
        val titles = listOf(
            buildDownloadOptionText(R.string.download_documents, groups["documents"]),
            buildDownloadOptionText(R.string.download_videos, groups["videos"]),
            buildDownloadOptionText(R.string.download_others, groups["others"]),
        ).toTypedArray()
        val values = booleanArrayOf(settings.downloadDocuments, settings.downloadVideos, settings.downloadOthers)
        // The dialog writes checked states into current, while values keeps the originals so OK
        // can tell whether anything changed.
        val current = values.copyOf(3)
        AlertDialog.Builder(requireContext())
            .setMultiChoiceItems(titles, current) { _, _, _ -> }
            .setNegativeButton(R.string.button_cancel) { _, _ -> }
            .setPositiveButton(R.string.button_ok) { _, _ ->
                if(!values.contentEquals(current)) {
                    // Indices 0, 1 and 2 follow the order of titles: documents, videos, others.
                    settings.downloadDocuments = current[0]
                    settings.downloadVideos = current[1]
                    settings.downloadOthers = current[2]
                    // The file list is refreshed only when a flag changed, then the button label
                    // is rebuilt from the new settings.
                    FileListData.update(requireContext())
                    updateDownloadButton()
                }
            }
            .show()
    }

    private fun buildDownloadOptionText(@StringRes title: Int, files: List<FileListItem>?): CharSequence {
        // A missing group counts as no files and sums to 0, so the option still shows a size in
        // brackets.
        val totalSize = (files ?: emptyList()).sumOf { it.size }
        val secondaryColor = requireContext().resolveThemeColor(android.R.attr.textColorSecondary)
        val spanned = SpannedBuilderContext("")
        spanned.append(getText(title))
        spanned.withSpan(ForegroundColorSpan(secondaryColor)) {
            builder.append(" (" + totalSize.toByteDisplayString() + ")")
        }
        return spanned.builder
    }

    private fun updateDownloadButton() {
        requireView().findViewById<MaterialButton>(R.id.settings_download_btn).apply {
            // The button is set to GONE before its label is rebuilt.
            visibility = View.GONE
        }
        val settings = Application.INSTANCE.settings
        // Keeps only the enabled categories in a fixed order and joins their names with ", "; with
        // none enabled the value is empty and only the title is shown.
        val downloadOptions = sequenceOf(
            R.string.download_documents to settings.downloadDocuments,
            R.string.download_videos to settings.downloadVideos,
            R.string.download_others to settings.downloadOthers
        ).filter { it.second }
            .map { getString(it.first) }
            .joinToString(", ")
            .let { var v = it
                val and = getString(R.string.str_and).trim()
                val lastComma = v.lastIndexOf(',')
                if (lastComma > 0) {
                    // Replaces the last comma and the space after it with the trimmed "and" word,
                    // so "A, B, C" becomes "A, B and C"; a single name has no comma, gives -1 and
                    // is left as it is.
                    v = v.replaceRange(lastComma, lastComma + 2, " $and ")
                }
                v
            }
        requireView().findViewById<MaterialButton>(R.id.settings_download_btn).apply {
            setTextAndValue(R.string.menu_download, downloadOptions)
        }
    }
}
