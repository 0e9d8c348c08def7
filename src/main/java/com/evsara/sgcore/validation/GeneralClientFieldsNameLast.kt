/*
 * Reads a client's last name; GeneralClientFieldsValidator passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsNameLast : (Client) -> String {
    override fun invoke(client: Client) = client.nameLast
}
