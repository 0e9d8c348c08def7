/*
 * Reads a client's phone; GeneralClientFieldsValidator passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsPhone : (Client) -> String {
    override fun invoke(client: Client) = client.phone
}
