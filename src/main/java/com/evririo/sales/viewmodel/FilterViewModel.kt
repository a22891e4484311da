/*
 * Declares an empty view model with no state or behaviour.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.ViewModel

class FilterViewModel : ViewModel()
