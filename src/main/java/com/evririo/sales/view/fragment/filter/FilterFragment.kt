/*
 * Declares an empty abstract base for filter screens on BaseFragment.
 */
package com.evririo.sales.view.fragment.filter

import com.evririo.sales.view.BaseFragment

abstract class FilterFragment : BaseFragment() {

}
