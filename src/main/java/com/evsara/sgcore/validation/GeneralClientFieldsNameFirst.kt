/*
 * Reads a client's first name; GeneralClientFieldsValidator passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsNameFirst : (Client) -> String {
    override fun invoke(client: Client) = client.nameFirst
}
