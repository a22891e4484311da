/*
 * Fills an overlay with the signed-in user's avatar, name and email taken from UserData, and gives
 * it a button that asks the hosting activity to log out.
 */
package com.evririo.sales.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evririo.kutils.OverlayFragment
import com.evririo.sales.MainActivity
import com.evririo.sales.R
import com.evririo.sales.data.UserData
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.RoundedImageView

class PopupAccount: OverlayFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.popup_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.apply {
            val accountImage = findViewById<RoundedImageView>(R.id.account_image)
            // The avatar address is a fixed base with UserData.avatar appended as it stands,
            // loaded asynchronously.
            accountImage.setImageAsync("https://salesapp.example/" + UserData.avatar)

            val name = findViewById<TextView>(R.id.account_name)
            name.text = UserData.name

            val email = findViewById<TextView>(R.id.account_email)
            email.text = UserData.email

            val logoutBtn = findViewById<MaterialButtonEnd>(R.id.account_btn_logout)
            logoutBtn.setOnClickListener {
                (activity as? MainActivity)?.doLogout()
            }
        }

        // Assigning the same params again makes the view request a new layout.
        view.layoutParams = view.layoutParams

        super.onViewCreated(view, savedInstanceState)
    }
}
