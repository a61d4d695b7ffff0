package com.garvebex.drama.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.garvebex.drama.R

/**
 * Dialog shown after a coin charge succeeds; RechargeCoinActivity only dismisses it.
 */
class MoneyChargeSuccessDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_money_charge_success2, container, false)
    }
}
