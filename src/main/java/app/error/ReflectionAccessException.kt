/*
 * Exception type that wraps an IllegalAccessException as its cause.
 */
package app.error

class ReflectionAccessException(cause: IllegalAccessException) : Exception(cause)
