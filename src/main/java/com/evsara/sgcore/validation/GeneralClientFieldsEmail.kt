/*
 * Reads a client's email; GeneralClientFieldsValidator passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsEmail : (Client) -> String {
    override fun invoke(client: Client) = client.email
}
