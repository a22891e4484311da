package com.evririo.sales.data

import java.util.Date

/**
 * One statistic value
 *
 * @property value A pretty result to show to the user
 * @property time When the statistic was retrieved
 * @property userId The user ID this statistic is coupled to
 * @property divisionId The division id this statistic is attached to
 */
data class Stat(
    val value: String,
    val time: Date,
    val divisionId: Int,
    val userId: Int
)
