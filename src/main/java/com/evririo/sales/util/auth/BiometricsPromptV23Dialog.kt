/*
 * Builds a bottom-sheet dialog for authentication from a layout, and fills in its logo with the
 * application's icon. The constructor inflates the layout and makes the dialog itself the cancel
 * button's listener. The setters write text into the layout's views, and setButtonText also stores
 * a listener that onClick calls after dismissing. Each lookup uses !!, so the layout must contain
 * every view id used here.
 */
package com.evririo.sales.util.auth

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evririo.sales.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

class BiometricsPromptV23Dialog(context: Context) : BottomSheetDialog(context, R.style.AppTheme_BottomSheet_Authentication_Dialog), View.OnClickListener {

    /**
     * Null until setButtonText is called; while null, a cancel tap only dismisses the dialog.
     */
    private var buttonClickListener: DialogInterface.OnClickListener? = null

    init {
        setDialogView()
    }

    private fun setDialogView() {
        val contentView = layoutInflater.inflate(R.layout.authentication_bottom_sheet, null)
        setContentView(contentView)
        // Routing the tap through onClick keeps dismissal and the stored listener in one place.
        findViewById<MaterialButton>(R.id.auth_dialog_cancel)!!.setOnClickListener(this)
        updateLogo()
    }

    /**
     * Changes dialog title
     *
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.auth_dialog_title)!!.text = title
    }

    /**
     * Changes dialog status message
     *
     */
    fun updateStatus(status: CharSequence?) {
        findViewById<TextView>(R.id.auth_dialog_status)!!.text = status
    }

    fun updateStatus(strResId: Int) {
        findViewById<TextView>(R.id.auth_dialog_status)!!.text = context.getText(strResId)
    }
    fun setSubtitle(subtitle: CharSequence?) {
        findViewById<TextView>(R.id.auth_dialog_subtitle)!!.text = subtitle
    }

    fun setDescription(description: CharSequence?) {
        findViewById<TextView>(R.id.auth_dialog_description)!!.text = description
    }


    /**
     * Sets negative button text
     *
     */
    fun setButtonText(negativeButtonText: CharSequence?, closeListener: (View) -> Unit) {
        val cancel = findViewById<MaterialButton>(R.id.auth_dialog_cancel)!!

        cancel.text = negativeButtonText
        // The dialog and which arguments are ignored; closeListener receives the cancel button,
        // looked up again at click time.
        buttonClickListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> closeListener(findViewById<MaterialButton>(R.id.auth_dialog_cancel)!!) }
    }

    /**
     * Fetches application icon and sets it as logo
     *
     */
    private fun updateLogo() {
        // A failure to get the icon, such as the package lookup throwing, is printed and leaves
        // the logo view as the layout set it.
        try {
            val icon = context.packageManager.getApplicationIcon(
                context.packageName
            )
            val logo = findViewById<ImageView>(R.id.auth_img_logo)
            logo!!.setImageDrawable(icon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        // Dismissal comes first, then the listener is told with BUTTON_NEGATIVE as if a negative
        // dialog button were pressed.
        dismiss()
        if (buttonClickListener != null) {
            buttonClickListener!!.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
