package com.evririo.kutils.resource

/**
 * Status of a resource that is provided to the UI.
 */
enum class Status {
    /**
     * LOADING is the only state that is not complete.
     */
    LOADING, SUCCESS, ERROR
}
