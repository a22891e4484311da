/*
 * Runtime-visible field marker whose isTitle flag singles out the title field.
 */
package com.evririo.sales.data.df

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Searchable(val isTitle: Boolean = false)
