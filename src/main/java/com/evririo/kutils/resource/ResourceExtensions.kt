/*
 * Null-safe status checks where a null Resource reports false for every check.
 */
@file:JvmName("ResourceKt")

package com.evririo.kutils.resource

val Resource<*>?.isSuccess
    get() = this?.status == Status.SUCCESS

val Resource<*>?.isError
    get() = this?.status == Status.ERROR

val Resource<*>?.isLoading
    get() = this?.status == Status.LOADING

/**
 * After the safe call this resolves to the member property, not to itself.
 */
val Resource<*>?.isComplete
    get() = this?.isComplete ?: false
