/*
 * Wraps a request outcome in one of three states. The companion factories pair each status with
 * its payload: loading carries nothing, success carries only data, and error carries only the
 * throwable. The public constructor and mutable fields do not enforce that pairing.
 */
package evsara.com.worknow.findjobs

class ApiResponse<T> {
    var status: Status
    var data: T? = null
    var error: Throwable? = null

    constructor(
        status: Status,
        data: T? = null,
        error: Throwable? = null
    ) {
        this.status = status
        this.data = data
        this.error = error
    }

    companion object {
        fun <T> loading(): ApiResponse<T> {
            return ApiResponse(
                Status.LOADING,
                null,
                null
            )
        }

        fun <T> success(data: T): ApiResponse<T> {
            return ApiResponse(
                Status.SUCCESS,
                data,
                null
            )
        }

        fun <T> error(error: Throwable): ApiResponse<T> {
            return ApiResponse(
                Status.ERROR,
                null,
                error
            )
        }
    }
}
