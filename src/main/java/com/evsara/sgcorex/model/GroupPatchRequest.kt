package com.evsara.sgcorex.model

/**
 * Body of a group PATCH. Nothing sends one yet, so it carries no fields.
 */
class GroupPatchRequest
