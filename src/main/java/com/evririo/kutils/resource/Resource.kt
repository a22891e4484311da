/*
 * Wraps a value of type D together with a Status and an optional Exception. The boolean flags are
 * all derived from status, and the companion factories build one instance for each of the three
 * states.
 */
package com.evririo.kutils.resource

/**
 * A generic class that contains data and status about loading this data.
 */
data class Resource<out D>(val status: Status, val data: D?, val error: Exception?) {

    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    val isError: Boolean
        get() = status == Status.ERROR

    val isLoading: Boolean
        get() = status == Status.LOADING

    /**
     * Complete means loading is over, with either SUCCESS or ERROR; LOADING gives false.
     */
    val isComplete: Boolean
        get() = isSuccess || isError

    companion object {
        fun <D> success(data: D): Resource<D> = Resource(Status.SUCCESS, data, null)

        /**
         * The exception may be null, and data defaults to null but can be kept alongside an error.
         */
        fun <D> error(error: Exception?, data: D? = null): Resource<D> = Resource(Status.ERROR, data, error)

        fun <D> loading(data: D? = null): Resource<D> = Resource(Status.LOADING, data, null)
    }
}
