/*
 * Lets any implementing object hand out its associated Group.
 */
package com.evsara.sgcorex.model.misc;

import com.evsara.sgcorex.model.Group;

public interface GroupProvider {

  Group getGroup();
}
