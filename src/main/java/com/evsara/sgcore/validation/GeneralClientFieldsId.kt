/*
 * Reads a client's id; GeneralClientFieldsValidator passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsId : (Client) -> Int {
    override fun invoke(client: Client) = client.id
}
