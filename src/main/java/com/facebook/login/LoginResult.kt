/*
 * Holds the result of a successful login: the access token, an optional authentication token, and
 * the permissions granted and denied by that login.
 */
package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/** The result of a successful login. */
data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>,
) {
    /**
     * Lets callers leave out the authentication token, which is then set to null.
     */
    constructor(
        accessToken: AccessToken,
        recentlyGrantedPermissions: Set<String>,
        recentlyDeniedPermissions: Set<String>,
    ) : this(
        accessToken = accessToken,
        authenticationToken = null,
        recentlyGrantedPermissions = recentlyGrantedPermissions,
        recentlyDeniedPermissions = recentlyDeniedPermissions,
    )
}
