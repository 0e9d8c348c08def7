/*
 * The three phases a request can report: pending, succeeded or failed.
 */
package evsara.com.worknow.findjobs

enum class Status {
    LOADING, SUCCESS, ERROR
}
